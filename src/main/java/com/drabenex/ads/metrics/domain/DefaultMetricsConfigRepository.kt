/*
 * Returns a fixed config with ttl 60000 and the default processorConfig.
 */
package com.drabenex.ads.metrics.domain

class DefaultMetricsConfigRepository : MetricsConfigRepository {

    override suspend fun get(): MetricsClientConfig {
        return MetricsClientConfig(60_000)
    }
}
