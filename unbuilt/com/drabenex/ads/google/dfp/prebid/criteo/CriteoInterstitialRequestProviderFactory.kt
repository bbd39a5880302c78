/*
 * Creates a new Criteo interstitial request provider on each create call, and every one of them
 * shares the configuration given to the factory.
 */
package com.drabenex.ads.google.dfp.prebid.criteo

import com.drabenex.ads.google.dfp.prebid.DfpRequestProvider
import com.drabenex.ads.google.dfp.prebid.DfpRequestProviderFactory

class CriteoInterstitialRequestProviderFactory(
    private val criteoDfpConfiguration: CriteoDfpConfiguration
) : CriteoRequestProviderFactory(), DfpRequestProviderFactory {
    override fun create(): DfpRequestProvider = CriteoInterstitialRequestProvider(criteoDfpConfiguration)
}
