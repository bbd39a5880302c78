/*
 * Names the adapter extra-param keys that hold the pid for each of the four ad formats.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

internal object RaConfigurationExtras {

    const val BANNER_PID = "ra_banner_pid"
    const val INTERSTITIAL_PID = "ra_itt_pid"
    const val VIDEO_PID = "ra_video_pid"
    const val INTERSTITIAL_VIDEO_PID = "ra_itt_video_pid"
}
