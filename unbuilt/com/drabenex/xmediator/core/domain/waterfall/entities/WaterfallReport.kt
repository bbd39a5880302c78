/*
 * Summarizes a waterfall run: the failed loads, the success or null if there was none, and the
 * adapters listed as unused.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities

data class WaterfallReport(
    val failures: List<FailureReport>,
    val success: SuccessReport?,
    val unused: List<AdapterInformation>
)
