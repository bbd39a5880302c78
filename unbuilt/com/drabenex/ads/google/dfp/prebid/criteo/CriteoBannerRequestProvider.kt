/*
 * Builds Criteo banner ad units for DFP requests. The base request provider receives the cr_ban id
 * and the banner configurator, and this subclass turns a slot id into a BannerAdUnit.
 */
package com.drabenex.ads.google.dfp.prebid.criteo

import com.criteo.publisher.model.AdSize
import com.criteo.publisher.model.AdUnit
import com.criteo.publisher.model.BannerAdUnit
import com.drabenex.ads.core.utils.AdsLogger

class CriteoBannerRequestProvider(
        configuration: CriteoDfpConfiguration
) : CriteoRequestProvider(
        configuration = configuration,
        id = "cr_ban",
        configurator = CriteoConfigurator.forBanner()
) {
    override fun criteoAdUnit(slotId: String, size: AdSize?): AdUnit {
        return BannerAdUnit(slotId, size)
    }

    /**
     * Does not use the slot id: every banner gets the configuration's fixed size, which is logged
     * under the provider id.
     */
    override fun adSize(slotId: String): AdSize? {
        val size = configuration.bannerSize
        AdsLogger.debug(id) { "Banner size: $size" }
        return size
    }
}
