/*
 * Requests an Amazon video bid for a slot and copies the response's custom params into Publisher
 * ad targeting. The slot id comes from the configurator and the size from the configuration.
 * getCpmFromRequest later reads the renamed slots key back to derive a CPM.
 */
package com.drabenex.ads.google.dfp.prebid.aps

import com.amazon.device.ads.DTBAdResponse
import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.adapter.prebid.RequestConfig
import com.drabenex.ads.core.utils.AdsLogger
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import java.math.BigDecimal

class ApsVideoRequestProvider(private val configuration: ApsDfpConfiguration,
                              override val id: String, configurator: ApsConfigurator)
    : ApsRequestProvider(id, configurator) {

    override fun provide(adAdapterConfiguration: AdAdapterConfiguration, requestConfig: RequestConfig, onRequestReceived: (PublisherAdRequest) -> Unit) {
        val slotId = configurator.getSlotIdFor(adAdapterConfiguration)
        val videoSize = configuration.getVideoSize(slotId)

        AdsLogger.debug(id) { "Video size: $videoSize" }

        // This lambda runs only on success. On failure the base class delivers an empty request,
        // so no targeting is logged.
        loadAdFor(videoSize, onRequestReceived) {
            it.addCustomTargeting(PublisherAdRequest.Builder())
                    .build()
                    .apply { logCustomTargeting(this) }
        }
    }

    private fun DTBAdResponse.addCustomTargeting(builder: PublisherAdRequest.Builder) =
            builder.apply {
                defaultVideoAdsRequestCustomParams.asSequence().map {
                    // Renames only the slots key. For example, params {amznslots: A, other: B}
                    // become targeting {amznslots_vid: A, other: B}.
                    val key = if (it.key == AMAZON_SLOTS_KEY) AMAZON_SLOTS_KEY_VIDEO else it.key
                    // The value is looked up by the original key, because the renamed key is not
                    // in the map.
                    key to defaultVideoAdsRequestCustomParams[it.key]
                }.forEach {
                    addCustomTargeting(it.first, it.second)
                }
            }

    /**
     * Returns null when amznslots_vid is absent or when either conversion step returns null.
     */
    override fun getCpmFromRequest(adRequest: PublisherAdRequest): BigDecimal? =
            adRequest.customTargeting[AMAZON_SLOTS_KEY_VIDEO]
                    ?.toString()
                    ?.let { rewardedTagToSlot(it) }
                    ?.let { rewardedSlotToCpm(it) }

    companion object {
        private const val AMAZON_SLOTS_KEY = "amznslots"
        private const val AMAZON_SLOTS_KEY_VIDEO = "${AMAZON_SLOTS_KEY}_vid"
    }
}
