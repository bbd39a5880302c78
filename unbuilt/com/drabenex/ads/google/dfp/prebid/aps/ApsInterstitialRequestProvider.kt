/*
 * Builds a PublisherAdRequest for interstitial slots in the same steps as the banner provider, but
 * it uses the interstitial configurator key and an interstitial size that carries no dimensions.
 * The slot id leads to a DTBInterstitialAdSize, which loadAdFor receives along with a lambda that
 * builds the request from the ad response via DTBAdUtil. getCpmFromRequest parses amznslots with
 * the interstitial-specific helpers.
 */
package com.drabenex.ads.google.dfp.prebid.aps

import com.amazon.device.ads.DTBAdUtil
import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.adapter.prebid.RequestConfig
import com.drabenex.ads.core.utils.AdsLogger
import com.google.android.gms.ads.doubleclick.PublisherAdRequest

import java.math.BigDecimal

class ApsInterstitialRequestProvider(private val configuration: ApsDfpConfiguration) :
    ApsRequestProvider(
        "aps_int",
        ApsConfigurator.forInterstitial()
    ) {

    override fun provide(
        adAdapterConfiguration: AdAdapterConfiguration,
        requestConfig: RequestConfig,
        onRequestReceived: (PublisherAdRequest) -> Unit
    ) {
        val slotId = configurator.getSlotIdFor(adAdapterConfiguration)
        val adSize = configuration.getInterstitialSize(slotId)
        AdsLogger.debug(id) { "Interstitial size: $adSize" }
        loadAdFor(adSize, onRequestReceived) { adResponse ->
            DTBAdUtil.INSTANCE.createPublisherAdRequestBuilder(adResponse).build()
        }
    }

    /**
     * The interstitial tag and slot helpers take the place of the banner ones; a missing amznslots
     * entry or a null from either helper yields null.
     */
    override fun getCpmFromRequest(adRequest: PublisherAdRequest): BigDecimal? {
        return adRequest.customTargeting.get("amznslots")
            ?.toString()
            ?.interstitialTagToSlot()
            ?.interstitialSlotToCpm()
    }
}
