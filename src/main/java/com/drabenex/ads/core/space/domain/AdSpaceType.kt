/*
 * Kind of ad space: banners are embedded, interstitials and rewarded ads are fullscreen.
 */
package com.drabenex.ads.core.space.domain

enum class AdSpaceType {
    EMBEDDED,
    FULLSCREEN
}
