package com.drabenex.ads.metrics.infrastructure

import retrofit2.Call
import retrofit2.http.GET

interface MetricsConfigClient {
    /**
     * Absolute path, so it resolves against the Retrofit base URL's host root, ignoring any base
     * path.
     */
    @GET("/ads-metrics/client-config")
    fun get(): Call<MetricsClientConfigRepresentation>
}
