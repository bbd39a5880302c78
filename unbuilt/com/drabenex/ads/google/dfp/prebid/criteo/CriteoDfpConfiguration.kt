/*
 * Holds the Criteo publisher key and a fixed banner size; bannerSize builds a new 320 by 50 AdSize
 * on each read.
 */
package com.drabenex.ads.google.dfp.prebid.criteo

import com.criteo.publisher.model.AdSize

data class CriteoDfpConfiguration(
        val key: String
) {
    val bannerSize: AdSize
        get() = AdSize(CriteoAdSize.WIDTH, CriteoAdSize.HEIGHT)

    private object CriteoAdSize {
        const val HEIGHT = 50
        const val WIDTH = 320
    }
}
