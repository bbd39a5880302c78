/*
 * Merges two DFP interstitial requests into one newly built request. It joins custom targeting,
 * the interstitial custom event extras, the AdMob adapter bundle and AdMobExtras. Unlike the
 * banner merger, it does not merge network extras bundles keyed by the custom event class.
 */
package com.drabenex.ads.google.dfp.prebid.merger

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.mediation.admob.AdMobExtras
import com.solberen.bidder.CustomEventInterstitial

class InterstitialDfpRequestMerger : DfpRequestMerger {

    override fun merge(
        request: PublisherAdRequest,
        otherRequest: PublisherAdRequest
    ): PublisherAdRequest {
        return with(DfpRequestMergerUtils) {
            PublisherAdRequest.Builder()
                .combineCustomTargeting(request, otherRequest)
                .combineCustomEventExtrasBundle(request, otherRequest, CustomEventInterstitial::class.java)
                .combineNetworkExtrasBundle(request, otherRequest, AdMobAdapter::class.java)
                .combineNetworkExtras(request, otherRequest, AdMobExtras::class.java)
                .build()
        }
    }
}
