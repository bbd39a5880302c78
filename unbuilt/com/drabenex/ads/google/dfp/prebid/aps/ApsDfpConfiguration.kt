/*
 * Turns a slot id into the DTB size object for each ad format. Banner and video sizes use fixed
 * width and height constants, while the interstitial size takes only the slot id.
 */
package com.drabenex.ads.google.dfp.prebid.aps

import com.amazon.device.ads.DTBAdSize

data class ApsDfpConfiguration(val key: String) {

    fun getBannerSize(slotId: String): DTBAdSize {
        return DTBAdSize(DTBBannerSize.WIDTH, DTBBannerSize.HEIGHT, slotId)
    }

    fun getVideoSize(slotId: String): DTBAdSize.DTBVideo {
        return DTBAdSize.DTBVideo(DTBVideoSize.WIDTH, DTBVideoSize.HEIGHT, slotId)
    }

    fun getInterstitialSize(slotId: String): DTBAdSize.DTBInterstitialAdSize {
        return DTBAdSize.DTBInterstitialAdSize(slotId)
    }

}
