/*
 * Describes the Amazon Publisher Services ad network by its display name and privacy policy URL,
 * for consent handling.
 */
package com.drabenex.ads.google.dfp.prebid.aps.consent

import com.drabenex.ads.core.consent.networks.entities.AdNetwork

class ApsAdNetwork : AdNetwork {
    override val name: String = "Amazon Publisher Services"
    override val privacyPolicyUrl: String = "https://aps.amazon.com/aps/privacy-policy/"
}
