/*
 * Declares suspending storage for TrackedEvent: saving, querying an amount after a starting key,
 * and deleting either up to a key or a given list.
 */
package com.drabenex.ads.metrics.domain

interface TrackedEventRepository {
    suspend fun query(startingAfter: String, amount: Int): List<TrackedEvent>
    suspend fun delete(endingBefore: String, maxAmount: Int)
    suspend fun delete(events: List<TrackedEvent>)
    suspend fun save(event: TrackedEvent)
}
