/*
 * Creates video request providers. Each create call returns a new RaRequestProvider that shares
 * this id and configurator, builds its gateways from a VideoRequestBuilder over the given context,
 * and reports its bidder as rich_audience_video.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

import android.content.Context
import com.drabenex.ads.google.dfp.prebid.DfpRequestProviderFactory

internal class RaVideoRequestProviderFactory(
    private val providerId: String,
    private val configurator: RAConfigurator,
    context: Context,
) : DfpRequestProviderFactory {

    private val gatewayCreator: (GatewayConfiguration) -> ApiGateway =
        { HttpApiGatewayFactory.createGateway(VideoRequestBuilder(context, it)) }

    override fun create(): RaRequestProvider =
        RaRequestProvider(
            providerId,
            configurator,
            gatewayCreator,
            targetingConfiguration = TargetingConfiguration(bidder = "rich_audience_video")
        )
}
