/*
 * Creates banner request providers; building the factory initializes AppMonet through the base
 * factory.
 */
package com.drabenex.ads.google.dfp.prebid.appmonet

import android.content.Context
import com.drabenex.ads.google.dfp.prebid.DfpRequestProvider
import com.drabenex.ads.google.dfp.prebid.DfpRequestProviderFactory

/**
 * Matches the default timeout in AppMonetDFPConfiguration.
 */
const val APPMONET_REQUEST_TIMEOUT = 4000

class AppMonetDfpRequestProviderFactory(
    configuration: AppMonetDFPConfiguration,
    context: Context
) : AppMonetRequestProviderFactory(configuration, context), DfpRequestProviderFactory {

    /**
     * Each call returns a fresh provider using the configured timeout.
     */
    override fun create(): DfpRequestProvider =
        AppMonetBannerRequestProvider(configuration.timeout)
}
