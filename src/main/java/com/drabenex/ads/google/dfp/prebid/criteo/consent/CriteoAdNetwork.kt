/*
 * Describes the Criteo ad network to the consent layer as a fixed display name plus a privacy
 * policy address.
 */
package com.drabenex.ads.google.dfp.prebid.criteo.consent

import com.drabenex.ads.core.consent.networks.entities.AdNetwork

internal class CriteoAdNetwork : AdNetwork {
    override val name: String = "Criteo"
    override val privacyPolicyUrl: String = "https://www.criteo.com/privacy/"
}
