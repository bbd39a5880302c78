/*
 * Holds the extras keys that carry the Criteo slot ids for banner and interstitial ad spaces.
 */
package com.drabenex.ads.google.dfp.prebid.criteo

object CriteoConfigurationExtras {
    const val BANNER_SLOT_ID = "criteo_banner_sid"
    const val INTERSTITIAL_SLOT_ID = "criteo_itt_sid"

    val SLOT_IDS = arrayListOf(BANNER_SLOT_ID, INTERSTITIAL_SLOT_ID)
}
