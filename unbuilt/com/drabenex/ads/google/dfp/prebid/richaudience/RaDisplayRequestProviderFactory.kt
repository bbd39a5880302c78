/*
 * Produces request providers for one display format; each provider gets a way to build an HTTP
 * gateway once a pid is known.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

import android.content.Context
import com.drabenex.ads.google.dfp.prebid.DfpRequestProviderFactory

internal class RaDisplayRequestProviderFactory(
    private val providerId: String,
    private val configurator: RAConfigurator,
    context: Context,
    width: Int,
    height: Int
) : DfpRequestProviderFactory {

    /**
     * Each call makes a new DisplayRequestBuilder, which starts its own advertising ID fetch, and
     * a new gateway around it.
     */
    private val gatewayCreator: (GatewayConfiguration) -> ApiGateway = {
        HttpApiGatewayFactory.createGateway(
            DisplayRequestBuilder(
                context,
                it,
                width,
                height
            )
        )
    }

    override fun create(): RaRequestProvider = RaRequestProvider(
        providerId,
        configurator,
        gatewayCreator
    )
}
