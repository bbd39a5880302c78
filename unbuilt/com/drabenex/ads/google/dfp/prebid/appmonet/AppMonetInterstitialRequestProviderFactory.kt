/*
 * Creates interstitial request providers; construction initializes AppMonet via the base factory.
 */
package com.drabenex.ads.google.dfp.prebid.appmonet

import android.content.Context
import com.drabenex.ads.google.dfp.prebid.DfpRequestProvider
import com.drabenex.ads.google.dfp.prebid.DfpRequestProviderFactory

class AppMonetInterstitialRequestProviderFactory(
    configuration: AppMonetDFPConfiguration,
    context: Context
) : AppMonetRequestProviderFactory(configuration, context), DfpRequestProviderFactory {

    /**
     * Each call yields a new provider bound to configuration.timeout, so a custom timeout reaches
     * addBids.
     */
    override fun create(): DfpRequestProvider =
        AppMonetInterstitialRequestProvider(configuration.timeout)
}
