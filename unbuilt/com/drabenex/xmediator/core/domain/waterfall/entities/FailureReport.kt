/*
 * Records one adapter's failed load: its information, its latency and the load error.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

data class FailureReport(
    val information: AdapterInformation,
    val latency: Duration,
    val adapterLoadError: AdapterLoadError
)
