/*
 * Holds per-adapter waterfall settings; toAdapterInformation keeps name, classname and ecpm but
 * drops params and timeout.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities

data class WaterfallAdapterConfiguration(
    val name: String,
    val classname: String,
    val params: Map<String, String>,
    val ecpm: Float,
    val timeout: Duration
) {
    fun toAdapterInformation() = AdapterInformation(name, classname, ecpm)
}
