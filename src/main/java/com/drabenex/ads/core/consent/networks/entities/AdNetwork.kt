package com.drabenex.ads.core.consent.networks.entities

/**
 * An ad network as the consent screens list it.
 */
interface AdNetwork {
    /**
     * The name is what the consent screens list; the URL is its policy page.
     */
    val name: String
    val privacyPolicyUrl: String
}
