/*
 * Creates Google Mobile Ads interstitial adapters for the mediation core from a string parameter
 * map. A present "adunit_id" yields a success wrapping a new adapter, with optional test mode
 * applied first. A missing id yields InvalidConfiguration. Test mode is switched on only by a
 * "test" value that parses as true, and it changes the SDK's global request configuration.
 */
package com.drabenex.xmediator.google_ads

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.domain.core.DeviceInformation
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.Either
import com.drabenex.xmediator.core.utils.error
import com.drabenex.xmediator.core.utils.success
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

class XMediatorGoogleAdsMediationNetwork : MediationNetwork {

    override fun createInterstitialAdapter(
        params: Map<String, String>,
        applicationContext: Context,
        activity: Activity
    ): Either<AdapterLoadError.InvalidConfiguration, InterstitialAdapter> {
        // Example: {"adunit_id":"x"} returns success with no test setup, while an empty map
        // returns the error.
        return params["adunit_id"]?.let { adunitId ->
            setTestMode(params, applicationContext)
            success(GoogleAdsInterstitialAdapter(adunitId, applicationContext))
        } ?: error(AdapterLoadError.InvalidConfiguration)
    }

    private fun setTestMode(params: Map<String, String>, applicationContext: Context) {
        params["test"]?.let { test ->
            if (java.lang.Boolean.parseBoolean(test)) {
                // The list pairs a fixed id with the running device's id from DeviceInformation,
                // so the current device receives test ads.
                val devices = listOf("B3EEABB8EE11C2BE770B684D95219ECB", DeviceInformation(applicationContext).getDeviceId())
                val requestConfiguration = RequestConfiguration.Builder()
                    .setTestDeviceIds(devices)
                    .build()
                // This replaces the SDK's request configuration for the whole process, including
                // for adapters built by other networks.
                MobileAds.setRequestConfiguration(requestConfiguration)
            }
        }
    }

}
