/*
 * Client metrics settings; ttl defaults to 60000 and processorConfig to ProcessorConfig().
 */
package com.drabenex.ads.metrics.domain

data class MetricsClientConfig(val ttl: Long = 60000, val processorConfig: ProcessorConfig = ProcessorConfig())
