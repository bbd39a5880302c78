/*
 * Builds a PublisherAdRequest for banner slots. The slot id comes from the adapter configuration
 * through the banner configurator, and ApsDfpConfiguration turns it into a fixed-size DTBAdSize.
 * That size goes to loadAdFor together with the callback and a lambda that uses DTBAdUtil to turn
 * an ad response into a request. getCpmFromRequest reads the price back out of a request's
 * amznslots targeting.
 */
package com.drabenex.ads.google.dfp.prebid.aps

import com.amazon.device.ads.DTBAdUtil
import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.adapter.prebid.RequestConfig
import com.drabenex.ads.core.utils.AdsLogger
import com.google.android.gms.ads.doubleclick.PublisherAdRequest

import java.math.BigDecimal

class ApsBannerRequestProvider(private val configuration: ApsDfpConfiguration) : ApsRequestProvider(
    "aps_ban",
    ApsConfigurator.forBanner()
) {

    override fun provide(
        adAdapterConfiguration: AdAdapterConfiguration,
        requestConfig: RequestConfig,
        onRequestReceived: (PublisherAdRequest) -> Unit
    ) {
        val slotId = configurator.getSlotIdFor(adAdapterConfiguration)
        val adSize = configuration.getBannerSize(slotId)
        AdsLogger.debug(id) { "Banner size: $adSize" }
        loadAdFor(adSize, onRequestReceived) { adResponse ->
            DTBAdUtil.INSTANCE.createPublisherAdRequestBuilder(adResponse).build()
        }
    }

    /**
     * Every step is null-safe, so an absent amznslots entry or any parsing step that returns null
     * makes the CPM null.
     */
    override fun getCpmFromRequest(adRequest: PublisherAdRequest): BigDecimal? {
        return adRequest.customTargeting.get("amznslots")
            ?.toString()
            ?.bannerTagToSlot()
            ?.bannerSlotToCpm()
    }
}
