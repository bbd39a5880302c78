package com.drabenex.ads.google.dfp.prebid.criteo

import com.criteo.publisher.Criteo
import com.drabenex.ads.core.consent.ConsentManager
import com.drabenex.ads.core.consent.ConsentStatus

abstract class CriteoRequestProviderFactory(optOut: Boolean = false) {
    init {
        setConsentStatus(optOut)
    }

    /**
     * Opt-out follows the stored consent: false for PersonalizedAds, true for any other status
     * that applies. The optOut parameter is not read.
     */
    private fun setConsentStatus(optOut: Boolean = false) {
        // Without a stored status this falls back to NotRequired, which leaves Criteo untouched.
        val consentStatus = ConsentManager.getStatus(ConsentStatus.NotRequired)
        if (consentStatus != ConsentStatus.NotRequired) {
            Criteo.getInstance().setUsPrivacyOptOut(consentStatus != ConsentStatus.PersonalizedAds)
        }
    }
}
