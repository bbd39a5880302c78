/*
 * Defines the internal logging tag for this package, built from the admob ad server and the name
 * rich_audience.
 */
@file:JvmName("RaRequestProviderKt")

package com.drabenex.ads.google.dfp.prebid.richaudience

import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.utils.AdsLoggerTag

internal val LOG_TAG = AdsLoggerTag.from(AdServer.admob, "rich_audience")
