/*
 * Pairs an adapter's information with the latency of its successful load.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities

data class SuccessReport(
    val information: AdapterInformation,
    val latency: Duration
)
