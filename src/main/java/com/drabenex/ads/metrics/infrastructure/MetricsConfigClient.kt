/*
 * Declares the Retrofit GET for the metrics client config and maps between its snake_case wire
 * form and the domain MetricsClientConfig and ProcessorConfig types, in both directions.
 */
package com.drabenex.ads.metrics.infrastructure

import com.drabenex.ads.metrics.domain.MetricsClientConfig
import com.drabenex.ads.metrics.domain.ProcessorConfig
import retrofit2.Call
import retrofit2.http.GET

interface MetricsConfigClient {
    /**
     * The path starts with a slash, so Retrofit resolves it against the host of the base URL and
     * drops any base path.
     */
    @GET("/ads-metrics/client-config")
    fun get(): Call<MetricsClientConfigRepresentation>
}

fun MetricsClientConfigRepresentation.toMetricsConfig(): MetricsClientConfig =
    MetricsClientConfig(
        ttl,
        this.processor_config.let {
            // Fields are passed by position, so their order must match the ProcessorConfig
            // constructor.
            ProcessorConfig(
                it.batch_size, it.max_publish_interval_in_millis,
                it.process_interval_in_millis
            )
        })

/**
 * Carries the ttl and the processor config over unchanged.
 */
fun MetricsClientConfig.toResponse(): MetricsClientConfigRepresentation =
    MetricsClientConfigRepresentation(
        ttl = this.ttl,
        processor_config = this.processorConfig.toRepresentation()
    )

fun ProcessorConfig.toRepresentation(): ProcessorConfigRepresentation {
    return this.let {
        ProcessorConfigRepresentation(
            it.batchSize,
            it.maxPublishIntervalInMillis, it.processIntervalInMillis
        )
    }
}
