/*
 * Defines a Retrofit endpoint that POSTs an AggregatedEventsRequest body to ads-metrics/publish
 * and expects no response body.
 */
package com.drabenex.ads.metrics.infrastructure

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AdsMetricsRetrofitPublishClient {
    @POST("ads-metrics/publish")
    fun publish(@Body aggregatedEvents: AggregatedEventsRequest): Call<Void>
}
