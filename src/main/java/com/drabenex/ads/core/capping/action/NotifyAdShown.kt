package com.drabenex.ads.core.capping.action

/**
 * Records that an ad of the given type was shown.
 */
interface NotifyAdShown {
    /**
     * Called with the shown ad's type, such as "interstitial" or "rewarded".
     */
    operator fun invoke(adType: String)
}
