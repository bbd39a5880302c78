/*
 * Enumerates the three ad formats, each paired with a three-letter short name.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities

enum class AdType(val shortName: String) {
    BANNER("ban"),
    INTERSTITIAL("itt"),
    REWARDED("rew")
}
