/*
 * Holds the id of the last published event as a readable, writable property.
 */
package com.drabenex.ads.metrics.domain

interface EventIdRepository {
    var lastPublishedEventId: String
}
