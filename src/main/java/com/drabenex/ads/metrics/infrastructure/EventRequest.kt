package com.drabenex.ads.metrics.infrastructure

/**
 * One event of a publish request body.
 */
data class EventRequest(
    val name: String,
    val properties: Map<String, String>
)
