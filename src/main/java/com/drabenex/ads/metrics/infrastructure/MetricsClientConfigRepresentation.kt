/*
 * Holds the metrics client config as sent over the wire; ttl defaults to 60000 ms.
 */
package com.drabenex.ads.metrics.infrastructure

import com.drabenex.ads.metrics.domain.ProcessorConfig

data class MetricsClientConfigRepresentation(
    val ttl: Long = 60 * 1000L,
    val processor_config: ProcessorConfigRepresentation = ProcessorConfig().toRepresentation()
)
