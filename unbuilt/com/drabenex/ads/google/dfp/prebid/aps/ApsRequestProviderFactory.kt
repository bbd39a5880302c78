/*
 * Initialises the Amazon ad SDK when a factory is constructed. It registers the app key, switches
 * logging and test mode together from isDebug, sets the MRAID policy for DFP, and then forwards
 * the user's consent status.
 */
package com.drabenex.ads.google.dfp.prebid.aps

import android.content.Context
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.MRAIDPolicy
import com.drabenex.ads.core.consent.ConsentManager
import com.drabenex.ads.core.consent.ConsentStatus

abstract class ApsRequestProviderFactory(apsDfpConfiguration: ApsDfpConfiguration,
                                         isDebug: Boolean, context: Context) {

    init {
        // The application context is passed instead of the given one, so a short-lived Activity
        // context is not handed to the SDK.
        initAps(apsDfpConfiguration, context.applicationContext, isDebug)
    }

    private fun initAps(configuration: ApsDfpConfiguration, context: Context, isDebug: Boolean) {
        //Init aps
        AdRegistration.getInstance(configuration.key, context)
        AdRegistration.enableLogging(isDebug)
        AdRegistration.enableTesting(isDebug)
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.DFP)
        setConsentStatus()
    }

    private fun setConsentStatus() {
        val consentStatus = ConsentManager.getStatus(ConsentStatus.NotRequired)

        // When consent is not required, neither the CMP flavor nor a consent status is set on the
        // SDK. NotRequired is also the default given to getStatus above.
        if (consentStatus != ConsentStatus.NotRequired) {
            // Only PersonalizedAds maps to EXPLICIT_YES. Every other status that requires consent
            // is sent as EXPLICIT_NO.
            val adConsentStatus = when (consentStatus) {
                ConsentStatus.PersonalizedAds -> AdRegistration.ConsentStatus.EXPLICIT_YES
                else -> AdRegistration.ConsentStatus.EXPLICIT_NO
            }

            AdRegistration.setCMPFlavor(AdRegistration.CMPFlavor.ADMOB_CMP)
            AdRegistration.setConsentStatus(adConsentStatus)
        }
    }
}
