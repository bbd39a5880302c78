/*
 * Base for the AppMonet providers that fixes the provider id, reads a CPM from bidder targeting
 * keys and logs a request's targeting and extras. If mm_50 is absent and mm_1d is set, the CPM is
 * that value run through toCpm. If only mm_gte_10d is set, it is 10.00, and with none of the three
 * it is null.
 */
package com.drabenex.ads.google.dfp.prebid.appmonet

import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.google.dfp.prebid.DfpRequestProvider
import com.drabenex.ads.google.dfp.prebid.toCpm
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.solberen.bidder.CustomEventBanner
import java.math.BigDecimal

abstract class AppMonetRequestProvider(
    override val id: String
) : DfpRequestProvider {
    private val logTag = "app_monet"

    // Prefers the finer-grained price buckets; "mm_gte_10d" only signals a bid of at least 10.00
    override fun getCpmFromRequest(adRequest: PublisherAdRequest): BigDecimal? =
        adRequest.customTargeting["mm_50"]?.toString()?.toCpm()
            ?: adRequest.customTargeting["mm_1d"]?.toString()?.toCpm()
            ?: if (adRequest.customTargeting["mm_gte_10d"] != null) "10.00".toCpm() else null

    /**
     * Both bundles are looked up under CustomEventBanner, interstitial requests included.
     */
    protected fun logRequest(request: PublisherAdRequest) =
        AdsLogger.debug(logTag) {
            "AppMonetRequest - Targeting: ${request.customTargeting}" +
                " - Custom Event Extras:${request.getCustomEventExtrasBundle(CustomEventBanner::class.java)}" +
                " - Network Extras:${request.getNetworkExtrasBundle(CustomEventBanner::class.java)} - "
        }
}
