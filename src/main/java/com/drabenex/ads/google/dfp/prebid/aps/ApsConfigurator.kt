/*
 * Binds one extra-parameter key to an AdAdapterConfiguration, so callers can check whether that ad
 * format is set up and can read its slot id. Each companion factory picks its key from
 * ApsConfigurationExtras, which gives one configurator per format.
 */
package com.drabenex.ads.google.dfp.prebid.aps

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration

class ApsConfigurator(private val slotIdParam: String) {

    fun isEnabledFor(adAdapterConfiguration: AdAdapterConfiguration): Boolean {
        return adAdapterConfiguration.containsExtraParam(slotIdParam)
    }

    /**
     * Reads the value stored under this instance's key through getRequiredExtraParam; isEnabledFor
     * reports whether that key is present.
     */
    fun getSlotIdFor(adAdapterConfiguration: AdAdapterConfiguration): String {
        return adAdapterConfiguration.getRequiredExtraParam(slotIdParam)
    }

    companion object {
        fun forInterstitial(): ApsConfigurator {
            return ApsConfigurator(ApsConfigurationExtras.INTERSTITIAL_SLOT_ID)
        }

        fun forInterstitialVideo(): ApsConfigurator {
            return ApsConfigurator(ApsConfigurationExtras.INTERSTITIAL_VIDEO_SLOT_ID)
        }

        fun forBanner(): ApsConfigurator {
            return ApsConfigurator(ApsConfigurationExtras.BANNER_SLOT_ID)
        }

        fun forVideo(): ApsConfigurator {
            return ApsConfigurator(ApsConfigurationExtras.VIDEO_SLOT_ID)
        }
    }
}
