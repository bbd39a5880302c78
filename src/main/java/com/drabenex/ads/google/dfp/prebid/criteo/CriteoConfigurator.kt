/*
 * Decides from an ad adapter configuration's extras whether Criteo is set up for one ad format,
 * and reads that format's slot id. The companion factories fix which extras key is used: the
 * banner key or the interstitial key.
 */
package com.drabenex.ads.google.dfp.prebid.criteo

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration

class CriteoConfigurator(private val slotIdParam: String) {

    companion object {
        fun forBanner() = CriteoConfigurator(CriteoConfigurationExtras.BANNER_SLOT_ID)
        fun forInterstitial() = CriteoConfigurator(CriteoConfigurationExtras.INTERSTITIAL_SLOT_ID)
    }

    fun isEnabledFor(adAdapterConfiguration: AdAdapterConfiguration): Boolean {
        return adAdapterConfiguration.containsExtraParam(slotIdParam)
    }

    fun getSlotIdFor(adAdapterConfiguration: AdAdapterConfiguration): String {
        return adAdapterConfiguration.getRequiredExtraParam(slotIdParam)
    }
}
