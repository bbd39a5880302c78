/*
 * Declares a suspending source that yields a MetricsClientConfig on each call.
 */
package com.drabenex.ads.metrics.domain

interface MetricsConfigRepository {
    suspend fun get(): MetricsClientConfig
}
