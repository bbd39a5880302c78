/*
 * Pairs a batch of Events with one user-property map for the whole batch.
 */
package com.drabenex.ads.metrics.infrastructure

import com.drabenex.ads.metrics.domain.Event

data class AggregatedEvents(
    val events: List<Event>,
    val userProperties: Map<String, String>
)
