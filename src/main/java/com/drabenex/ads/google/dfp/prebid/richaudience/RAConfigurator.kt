/*
 * Decides, for one ad format, whether an adapter configuration turns this bidder on, and pulls out
 * the pid that format needs. Each companion factory binds one extra-param key from
 * RaConfigurationExtras. isEnabledFor checks for that key, and buildGatewayConfigurationFor reads
 * the same key into a GatewayConfiguration, so both methods judge a configuration by the same key.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.google.dfp.prebid.richaudience.RaConfigurationExtras.BANNER_PID
import com.drabenex.ads.google.dfp.prebid.richaudience.RaConfigurationExtras.INTERSTITIAL_PID
import com.drabenex.ads.google.dfp.prebid.richaudience.RaConfigurationExtras.INTERSTITIAL_VIDEO_PID
import com.drabenex.ads.google.dfp.prebid.richaudience.RaConfigurationExtras.VIDEO_PID

internal class RAConfigurator(private val pidParam: String) {

    companion object {
        fun forBanner() = RAConfigurator(BANNER_PID)

        fun forInterstitial() = RAConfigurator(INTERSTITIAL_PID)

        fun forInterstitialVideo() = RAConfigurator(INTERSTITIAL_VIDEO_PID)

        fun forVideo() = RAConfigurator(VIDEO_PID)
    }

    fun isEnabledFor(adAdapterConfiguration: AdAdapterConfiguration) = adAdapterConfiguration.containsExtraParam(pidParam)

    /**
     * Reads the same key that isEnabledFor checks; for example, forBanner() takes the value stored
     * under ra_banner_pid and makes it the pid.
     */
    fun buildGatewayConfigurationFor(adAdapterConfiguration: AdAdapterConfiguration) =
        GatewayConfiguration(adAdapterConfiguration.getRequiredExtraParam(pidParam))
}
