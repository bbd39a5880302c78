/*
 * Builds video request providers for interstitial placements, using the id "aps_int_vid" and
 * ApsConfigurator.forInterstitialVideo(). Constructing the factory runs the shared SDK
 * initialisation in the base class.
 */
package com.drabenex.ads.google.dfp.prebid.aps

import android.content.Context
import com.drabenex.ads.google.dfp.prebid.DfpRequestProvider
import com.drabenex.ads.google.dfp.prebid.DfpRequestProviderFactory

class ApsVideoInterstitialRequestProviderFactory(private val apsDfpConfiguration: ApsDfpConfiguration,
                                                 isDebug: Boolean, context: Context)
    : ApsRequestProviderFactory(apsDfpConfiguration, isDebug, context), DfpRequestProviderFactory {

    override fun create(): DfpRequestProvider =
            ApsVideoRequestProvider(apsDfpConfiguration, ID, ApsConfigurator.forInterstitialVideo())

    companion object {
        // Public, unlike the rewarded factory's id, so other code can refer to this provider's
        // identifier.
        const val ID = "aps_int_vid"
    }
}
