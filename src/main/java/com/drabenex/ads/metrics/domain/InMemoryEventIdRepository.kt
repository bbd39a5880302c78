/*
 * Keeps the last published event id only in this instance's memory, returning the last value
 * written on each read.
 */
package com.drabenex.ads.metrics.domain

class InMemoryEventIdRepository : EventIdRepository {

    private var lastPublishedId = ""

    override var lastPublishedEventId: String
        get() = lastPublishedId
        set(value) {
            lastPublishedId = value
        }
}
