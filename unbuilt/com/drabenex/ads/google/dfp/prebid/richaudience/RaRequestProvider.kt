/*
 * Supplies DFP ad requests that carry bid targeting for the rich_audience bidder. provide finds a
 * gateway for the adapter configuration, fetches a bid on a background coroutine, and passes
 * either a targeted or an empty request to the callback. Gateways are created lazily through the
 * injected creator and cached in a map. The targeting keys come from the injected
 * TargetingConfiguration, and getCpmFromRequest reads the price back out of a finished request.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.adapter.prebid.RequestConfig
import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.google.dfp.prebid.DfpRequestProvider
import com.drabenex.ads.google.dfp.prebid.toCpm
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal class RaRequestProvider(
    override val id: String,
    private val configurator: RAConfigurator,
    private val gatewayCreator: (GatewayConfiguration) -> ApiGateway,
    private val targetingConfiguration: TargetingConfiguration = TargetingConfiguration()
) : DfpRequestProvider {

    private val apiGateways: MutableMap<GatewayConfiguration, ApiGateway> = mutableMapOf()

    override fun isEnabledFor(adAdapterConfiguration: AdAdapterConfiguration): Boolean =
        configurator.isEnabledFor(adAdapterConfiguration)

    override fun provide(
        adAdapterConfiguration: AdAdapterConfiguration,
        requestConfig: RequestConfig,
        onRequestReceived: (PublisherAdRequest) -> Unit
    ) {
        // The bid is fetched on an IO dispatcher thread, so provide returns at once and
        // onRequestReceived is later called on that background thread; the Deferred result is not
        // kept.
        CoroutineScope(Dispatchers.IO).async {
            getGatewayFor(adAdapterConfiguration)
                .also {
                    // A null bid falls back to an empty request, so the callback still receives a
                    // request when no bid is returned.
                    val request = it.retrieveBid(requestConfig.isDebug)
                        ?.let { buildRequest(it) }
                        ?: buildEmptyRequest()
                    onRequestReceived(request)
                }
        }
    }

    /**
     * Synchronized so that two concurrent provide calls with equal configurations cannot both
     * create and store a gateway.
     */
    @Synchronized
    private fun getGatewayFor(adAdapterConfiguration: AdAdapterConfiguration): ApiGateway {
        return configurator.buildGatewayConfigurationFor(adAdapterConfiguration)
            .also { AdsLogger.debug(LOG_TAG) { "Using gateway for $it" } }
            .let {
                // Gateways are cached per GatewayConfiguration, so equal configurations reuse one
                // gateway; the map is read and written only under this method's lock.
                apiGateways[it] ?: run {
                    gatewayCreator(it).also { apiGateway ->
                        AdsLogger.debug(LOG_TAG, "Gateway created for $it")
                        apiGateways[it] = apiGateway
                    }
                }
            }
    }

    override fun getCpmFromRequest(adRequest: PublisherAdRequest): BigDecimal? {
        // Reads the price from the hb_pb key and converts it with toCpm; a request without that
        // key, such as one from buildEmptyRequest, yields null.
        return adRequest.customTargeting["hb_pb"]
            ?.toString()
            ?.toCpm()
    }

    /**
     * Writes five targeting pairs, and numeric values are stored as strings, so a width of 300
     * becomes "300".
     */
    private fun buildRequest(bid: Bid): PublisherAdRequest {
        return PublisherAdRequest.Builder()
            .addCustomTargeting(targetingConfiguration.bidderKey, targetingConfiguration.bidder)
            .addCustomTargeting(targetingConfiguration.priceKey, bid.cpm.toString())
            .addCustomTargeting(targetingConfiguration.creativeUuIdKey, bid.creativeUuId)
            .addCustomTargeting(targetingConfiguration.widthKey, bid.width.toString())
            .addCustomTargeting(targetingConfiguration.heightKey, bid.height.toString())
            .build()
            .also { logRequest(it) }
    }

    private fun logRequest(request: PublisherAdRequest) {
        AdsLogger.debug(Constants.logTag) { "Custom Targeting: ${request.customTargeting}" }
    }

    private fun buildEmptyRequest(): PublisherAdRequest = PublisherAdRequest.Builder().build()
}
