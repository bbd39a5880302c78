/*
 * Immutable summary of one adapter: its name, class name and ecpm value.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities

data class AdapterInformation(
    val name: String,
    val classname: String,
    val ecpm: Float
)
