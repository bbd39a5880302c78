/*
 * Holds the extra-parameter keys under which each ad format's APS slot id is stored.
 */
package com.drabenex.ads.google.dfp.prebid.aps

object ApsConfigurationExtras {
    const val BANNER_SLOT_ID = "aps_banner_sid"
    const val INTERSTITIAL_SLOT_ID = "aps_itt_sid"
    const val INTERSTITIAL_VIDEO_SLOT_ID = "aps_itt_video_sid"
    const val VIDEO_SLOT_ID = "aps_video_sid"
}
