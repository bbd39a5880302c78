/*
 * Builds Ad Manager interstitial adapters from a string parameter map supplied by the mediation
 * core. createInterstitialAdapter requires an "adunit_id" entry. When it is present, optional test
 * mode is applied first and a new adapter is returned as success. When it is absent,
 * InvalidConfiguration is returned and test settings are left untouched. The activity argument is
 * not used.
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

class XMediatorGoogleAdManagerMediationNetwork : MediationNetwork {

    override fun createInterstitialAdapter(
        params: Map<String, String>,
        applicationContext: Context,
        activity: Activity
    ): Either<AdapterLoadError.InvalidConfiguration, InterstitialAdapter> {
        // Example: {"adunit_id":"x","test":"true"} applies the test configuration and returns
        // success, while {"test":"true"} skips test mode and returns the error.
        return params["adunit_id"]?.let { adunitId ->
                setTestMode(params, applicationContext)
                success(
                    GoogleAdManagerInterstitialAdapter(
                        adunitId,
                        applicationContext
                    )
                )
            }
                ?: error(AdapterLoadError.InvalidConfiguration)

    }

    private fun setTestMode(params: Map<String, String>, applicationContext: Context) {
        // parseBoolean accepts "true" in any letter case; any other value, or a missing key,
        // leaves the SDK configuration as it was.
        params["test"]?.let { test ->
            if (java.lang.Boolean.parseBoolean(test)) {
                val devices = listOf("B3EEABB8EE11C2BE770B684D95219ECB", DeviceInformation(applicationContext).getDeviceId())
                val requestConfiguration = RequestConfiguration.Builder()
                    .setTestDeviceIds(devices)
                    .build()
                // MobileAds.setRequestConfiguration is a static, process-wide setting, so it also
                // affects requests from other adapters created afterwards.
                MobileAds.setRequestConfiguration(requestConfiguration)
            }
        }
    }



}
