/*
 * Initializes the Criteo SDK with ad units collected from ad space configurations. execute keeps
 * only the spaces whose extras carry a Criteo slot id key. It turns each non-blank interstitial
 * slot id into an InterstitialAdUnit, and each non-blank banner slot id into a BannerAdUnit sized
 * from the Criteo configuration. It then passes the combined list and the publisher key to
 * Criteo.Builder. All members live in the companion object, so no state is kept between calls.
 */
package com.drabenex.ads.google.dfp.prebid.criteo

import android.app.Application

import com.criteo.publisher.Criteo
import com.criteo.publisher.model.AdSize
import com.criteo.publisher.model.AdUnit
import com.criteo.publisher.model.BannerAdUnit
import com.criteo.publisher.model.InterstitialAdUnit
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration

class CriteoEarlyInitializer {

    companion object {
        /**
         * Matches on the presence of a key only. A space whose only Criteo key has a blank value
         * still passes, but later yields no ad unit.
         */
        val searchCriteria: (AdSpaceConfiguration) -> Boolean = { config ->
            config.extras.keys.any {
                CriteoConfigurationExtras.SLOT_IDS.contains(it)
            }
        }

        fun execute(
                criteoConfiguration: CriteoDfpConfiguration,
                criteoAdSpaceConfigurations: List<AdSpaceConfiguration>,
                application: Application
        ) {
            val criteoAdsSpaceConfigurations: List<AdSpaceConfiguration> =
                    criteoAdSpaceConfigurations.filter(searchCriteria)
            val adUnits = getAdUnits(criteoAdsSpaceConfigurations, criteoConfiguration)

            Criteo
                    .Builder(application, criteoConfiguration.key)
                    .adUnits(adUnits)
                    .init()
        }

        private fun getAdUnits(
                criteoAdsSpaceConfigurations: List<AdSpaceConfiguration>,
                criteoConfiguration: CriteoDfpConfiguration
        ): List<AdUnit> {
            val interstitialAdUnits = getInterstitialAdUnits(criteoAdsSpaceConfigurations)
            val bannerAdUnits = getBannerAdUnits(
                criteoAdsSpaceConfigurations,
                criteoConfiguration.bannerSize
            )
            // Interstitial units come first. For example, a space with banner slot a and
            // interstitial slot b adds one unit to each list, and the result is the interstitial
            // unit for b followed by the banner unit for a.
            return interstitialAdUnits + bannerAdUnits
        }

        private fun getInterstitialAdUnits(
                criteoAdsSpaceConfigurations: List<AdSpaceConfiguration>
        ): List<AdUnit> {
            return criteoAdsSpaceConfigurations.mapNotNull {
                val slotId = it.extras[CriteoConfigurationExtras.INTERSTITIAL_SLOT_ID]

                if (slotId.isNullOrBlank()) {
                    null
                } else {
                    InterstitialAdUnit(slotId)
                }
            }
        }

        private fun getBannerAdUnits(
                criteoAdsSpaceConfigurations: List<AdSpaceConfiguration>,
                bannerAdSize: AdSize
        ): List<AdUnit> {
            return criteoAdsSpaceConfigurations.mapNotNull {
                val slotId = it.extras[CriteoConfigurationExtras.BANNER_SLOT_ID]
                if (slotId.isNullOrBlank()) {
                    null
                } else {
                    BannerAdUnit(slotId, bannerAdSize)
                }
            }
        }

    }
}
