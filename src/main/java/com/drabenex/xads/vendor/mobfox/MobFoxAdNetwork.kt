/*
 * Gives this ad network a fixed display name and privacy policy address for the consent code to
 * show.
 */
package com.drabenex.xads.vendor.mobfox

import com.drabenex.ads.core.consent.networks.entities.AdNetwork

internal class MobFoxAdNetwork : AdNetwork {

    override val name: String = "Mobfox"
    override val privacyPolicyUrl: String = "https://www.mobfox.com/privacy-policy/"

}
