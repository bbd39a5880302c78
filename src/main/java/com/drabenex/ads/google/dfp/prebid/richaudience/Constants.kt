/*
 * Holds this bidder's log tag, built once when the object is first used, from the admob server,
 * the banner type and the name rich_audience.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.core.utils.AdsLoggerTag

internal object Constants {

    val logTag: String = AdsLoggerTag.from(AdServer.admob, AdType.BANNER, "rich_audience")
}
