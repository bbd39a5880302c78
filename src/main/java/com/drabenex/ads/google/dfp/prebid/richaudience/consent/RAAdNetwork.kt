/*
 * Supplies the Rich Audience network's display name and privacy policy link for consent.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience.consent

import com.drabenex.ads.core.consent.networks.entities.AdNetwork

class RAAdNetwork : AdNetwork {
    override val name = "Rich Audience"
    override val privacyPolicyUrl = "https://richaudience.com/en/privacy/"
}
