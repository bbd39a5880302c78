/*
 * Declares suspending reads and writes of a single MetricsClientConfig value.
 */
package com.drabenex.ads.metrics.domain

interface MetricsConfigStore {
    suspend fun get(): MetricsClientConfig
    suspend fun put(conf: MetricsClientConfig)
}
