/*
 * Supplies a fixed display name and privacy-policy URL for one AdNetwork entry.
 */
package com.drabenex.ads.google.dfp.prebid.appmonet.consent

import com.drabenex.ads.core.consent.networks.entities.AdNetwork

class AppMonetAdNetwork : AdNetwork {
    override val name: String
        get() = "AppMonet"
    override val privacyPolicyUrl: String
        get() = "https://appmonet.com/privacy-policy/"
}
