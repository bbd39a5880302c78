/*
 * Holds batching and timing defaults: batch size 5, a 30,000 ms maximum publish interval and a
 * 10,000 ms process interval.
 */
package com.drabenex.ads.metrics.domain

import java.util.concurrent.TimeUnit

data class ProcessorConfig(
    val batchSize: Int = 5,
    val maxPublishIntervalInMillis: Long = TimeUnit.SECONDS.toMillis(30),
    val processIntervalInMillis: Long = TimeUnit.SECONDS.toMillis(10)
)
