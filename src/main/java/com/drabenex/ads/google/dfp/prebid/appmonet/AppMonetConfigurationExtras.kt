/*
 * Names the configuration extra keys whose presence switches banner or interstitial bidding on.
 */
package com.drabenex.ads.google.dfp.prebid.appmonet

object AppMonetConfigurationExtras {
    const val APPMONET_BANNER_ENABLED = "appmonet_banner_enabled"
    const val APPMONET_ITT_ENABLED = "appmonet_itt_enabled"
}
