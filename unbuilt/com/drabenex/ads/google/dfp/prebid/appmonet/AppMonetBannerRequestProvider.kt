/*
 * Adds AppMonet bids to a banner ad request and hands the result to a callback. isEnabledFor turns
 * the provider on only when the banner extra key is present. provide builds an empty request and,
 * for banner configs, passes it with the banner's view to AppMonet.addBids.
 */
package com.drabenex.ads.google.dfp.prebid.appmonet

import android.webkit.ValueCallback
import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.adapter.prebid.RequestConfig
import com.drabenex.ads.google.dfp.prebid.BannerAdRequestConfig
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.solberen.bidder.AppMonet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal class AppMonetBannerRequestProvider(
    private val timeout: Int
) : AppMonetRequestProvider("appmonet_ban") {

    override fun isEnabledFor(adAdapterConfiguration: AdAdapterConfiguration): Boolean =
        adAdapterConfiguration.containsExtraParam(AppMonetConfigurationExtras.APPMONET_BANNER_ENABLED)

    override fun provide(
        adAdapterConfiguration: AdAdapterConfiguration,
        requestConfig: RequestConfig,
        onRequestReceived: (PublisherAdRequest) -> Unit
    ) {
        val request = PublisherAdRequest.Builder().build()

        // Other configs carry no banner view, so the untargeted request is returned at once on the
        // caller's thread.
        if (requestConfig !is BannerAdRequestConfig) {
            onRequestReceived(request)
            return
        }

        // addBids runs on the IO dispatcher, so logging and onRequestReceived may happen on a
        // thread other than the caller's.
        CoroutineScope(Dispatchers.IO).async {
            AppMonet.addBids(requestConfig.publisherAdView, request, timeout, ValueCallback {
                logRequest(it)
                onRequestReceived(it)
            })
        }
    }
}
