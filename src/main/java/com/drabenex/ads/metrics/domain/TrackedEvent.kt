/*
 * Holds one recorded event: its name, event and user property maps, id and Long time.
 */
package com.drabenex.ads.metrics.domain

data class TrackedEvent(
    val name: String,
    val properties: Map<String, String>,
    val userProperties: Map<String, String>,
    val id: String,
    val time: Long
)
