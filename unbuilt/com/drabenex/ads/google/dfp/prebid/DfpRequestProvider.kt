/*
 * Fixes the request type of RequestProvider to PublisherAdRequest.
 */
package com.drabenex.ads.google.dfp.prebid

import com.drabenex.ads.core.space.domain.adapter.prebid.RequestProvider
import com.google.android.gms.ads.doubleclick.PublisherAdRequest

interface DfpRequestProvider : RequestProvider<PublisherAdRequest>
