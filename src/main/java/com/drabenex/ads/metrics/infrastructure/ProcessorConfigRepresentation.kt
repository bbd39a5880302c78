/*
 * Snake_case wire form of the processor config: a batch size and two millisecond intervals.
 */
package com.drabenex.ads.metrics.infrastructure

data class ProcessorConfigRepresentation(
    val batch_size: Int, val max_publish_interval_in_millis: Long,
    val process_interval_in_millis: Long
)
