/*
 * Reports the user's personalized-ads choice to InMobi as a GDPR consent JSON object passed to
 * InMobiConsent.updateGDPRConsent.
 */
package com.drabenex.xads.vendor.inmobi

import com.drabenex.ads.core.consent.networks.entities.AdNetwork
import com.drabenex.ads.core.consent.networks.entities.ConsentAware
import com.google.ads.mediation.inmobi.InMobiConsent
import org.json.JSONObject

const val GDPR_USER_CONSENT = "gdpr_consent_available"

const val GDPR_APPLICABLE = "gdpr"

class InMobiAdNetwork : AdNetwork, ConsentAware {
    override val name: String = "InMobi"
    override val privacyPolicyUrl: String = "https://www.inmobi.com/privacy-policy/"

    override fun setPersonalizedAdsAllowed(allowed: Boolean) {
        InMobiConsent.updateGDPRConsent(buildConsentObject(allowed))
    }

    /**
     * The applicable flag is always the string "1", so GDPR is marked as applying on every call,
     * and only the consent value changes with allowed.
     */
    private fun buildConsentObject(allowed: Boolean): JSONObject =
        JSONObject()
            .put(GDPR_APPLICABLE, "1")
            .put(GDPR_USER_CONSENT, allowed)
}
