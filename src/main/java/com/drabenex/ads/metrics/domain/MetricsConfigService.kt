/*
 * Declares a suspending lookup that returns the current MetricsClientConfig.
 */
package com.drabenex.ads.metrics.domain

interface MetricsConfigService {
    suspend fun get(): MetricsClientConfig
}
