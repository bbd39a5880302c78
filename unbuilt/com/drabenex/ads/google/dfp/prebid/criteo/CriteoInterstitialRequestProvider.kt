/*
 * Builds Criteo interstitial ad units for DFP requests under the cr_int id. Interstitials carry no
 * size, so adSize returns null and criteoAdUnit does not use its size argument.
 */
package com.drabenex.ads.google.dfp.prebid.criteo

import com.criteo.publisher.model.AdSize
import com.criteo.publisher.model.AdUnit
import com.criteo.publisher.model.InterstitialAdUnit

class CriteoInterstitialRequestProvider(configuration: CriteoDfpConfiguration) :
        CriteoRequestProvider(
                configuration = configuration,
                id = "cr_int",
                configurator = CriteoConfigurator.forInterstitial()
        ) {

    override fun criteoAdUnit(slotId: String, size: AdSize?): AdUnit {
        return InterstitialAdUnit(slotId)
    }

    override fun adSize(slotId: String): AdSize? {
        return null
    }
}
