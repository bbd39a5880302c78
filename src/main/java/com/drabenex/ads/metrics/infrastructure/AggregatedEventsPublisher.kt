/*
 * Declares a suspending sink that publishes one AggregatedEvents batch.
 */
package com.drabenex.ads.metrics.infrastructure

interface AggregatedEventsPublisher {
    suspend fun publish(aggregatedEvents: AggregatedEvents)
}
