/*
 * Builds HTTP gateways that all share one Retrofit client aimed at the bidder host; each gateway
 * wraps the request lambda of one builder.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

import com.drabenex.ads.google.dfp.prebid.richaudience.http.HttpApiGateway
import com.drabenex.ads.google.dfp.prebid.richaudience.http.RichAudienceClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

internal object HttpApiGatewayFactory {

    const val richAudienceHost = "https://sab.richaudience.com/"

    /**
     * Built on first use and then reused; scalars is added before Gson because Retrofit tries
     * converters in order, so plain string bodies skip JSON conversion.
     */
    private val httpClient: RichAudienceClient by lazy {
        Retrofit.Builder()
            .baseUrl(richAudienceHost)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(RichAudienceClient::class.java)
    }

    fun createGateway(bidRequestBuilder: BidRequestBuilder): ApiGateway =
        HttpApiGateway(
            httpClient,
            bidRequestBuilder.requestBuilder()
        )
}
