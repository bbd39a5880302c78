/*
 * Request body that carries the event requests and the user properties, the latter under the field
 * name user_properties.
 */
package com.drabenex.ads.metrics.infrastructure

data class AggregatedEventsRequest(
    val events: List<EventRequest>,
    val user_properties: Map<String, String>
)
