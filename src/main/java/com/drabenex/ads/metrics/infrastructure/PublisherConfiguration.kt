/*
 * Publishing retry settings, defaulting to 3 attempts, an interval of 10000 and a multiplier of
 * 2.0.
 */
package com.drabenex.ads.metrics.infrastructure

data class PublisherConfiguration(
    val retryMaxAttempts: Int = 3,
    val interval: Double = 10000.0,
    val intervalMultiplier: Double = 2.0
)
