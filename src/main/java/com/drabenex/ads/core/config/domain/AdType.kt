/*
 * Maps configuration type strings to ad formats and whether each shows embedded or fullscreen.
 */
package com.drabenex.ads.core.config.domain

import com.drabenex.ads.core.space.domain.AdSpaceType

enum class AdType(val type: String, val spaceType: AdSpaceType) {

    BANNER("banner", AdSpaceType.EMBEDDED),
    INTERSTITIAL("interstitial", AdSpaceType.FULLSCREEN),
    VIDEO_REWARD("rewarded", AdSpaceType.FULLSCREEN);

    fun isType(type: String): Boolean = this.type.equals(type, ignoreCase = true)

    companion object {
        // Lookups are case-sensitive: "Banner" misses the cache, though BANNER.isType("Banner") is
        // true.
        private val cache = values().associateBy(AdType::type)

        fun create(type: String): AdType = cache[type] ?: throw InvalidAdTypeException(type)
        // Unknown types give false here instead of throwing.
        fun isFullscreen(type: String): Boolean = cache[type]?.spaceType == AdSpaceType.FULLSCREEN
    }

    class InvalidAdTypeException(invalidAdType: String) : RuntimeException("[$invalidAdType] is invalid")
}
