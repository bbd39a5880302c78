/*
 * Merges two DFP banner requests into one newly built request. It joins their custom targeting and
 * their extras for the banner custom event, the AdMob adapter and AdMobExtras. On a duplicate key,
 * otherRequest's value wins.
 */
package com.drabenex.ads.google.dfp.prebid.merger

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.mediation.admob.AdMobExtras
import com.solberen.bidder.CustomEventBanner

class BannerDfpRequestMerger : DfpRequestMerger {

    override fun merge(
        request: PublisherAdRequest,
        otherRequest: PublisherAdRequest
    ): PublisherAdRequest {
        // DfpRequestMergerUtils is brought into scope so its Builder extensions can be chained;
        // each one returns the same builder.
        return with(DfpRequestMergerUtils) {
            PublisherAdRequest.Builder()
                .combineCustomTargeting(request, otherRequest)
                .combineCustomEventExtrasBundle(request, otherRequest, CustomEventBanner::class.java)
                .combineNetworkExtrasBundle(request, otherRequest, CustomEventBanner::class.java)
                .combineNetworkExtrasBundle(request, otherRequest, AdMobAdapter::class.java)
                .combineNetworkExtras(request, otherRequest, AdMobExtras::class.java)
                .build()
        }
    }
}
