/*
 * Holds fixed video dimensions, 640 by 390, as compile-time constants.
 */
package com.drabenex.ads.google.dfp.prebid.aps

internal object DTBVideoSize {
    const val WIDTH = 640
    const val HEIGHT = 390
}
