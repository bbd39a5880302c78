/*
 * Holds fixed banner dimensions, 320 by 50, as compile-time constants.
 */
package com.drabenex.ads.google.dfp.prebid.aps

internal object DTBBannerSize {
    const val WIDTH = 320
    const val HEIGHT = 50
}
