/*
 * Holds the outcome of one interstitial adapter load and converts it into a success or failure
 * report for a given configuration.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities

import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

data class LoadResult(
    val latency: Duration = Duration.ZERO,
    val adapter: InterstitialAdapter? = null,
    val adapterLoadError: AdapterLoadError? = null
) {
    /**
     * Both checks are needed: the all-default LoadResult() has no error but also no adapter, so it
     * counts as unsuccessful.
     */
    val isSuccessful
        get() = adapterLoadError == null && adapter != null

    fun toSuccessReport(config: WaterfallAdapterConfiguration) =
        SuccessReport(config.toAdapterInformation(), latency)

    /**
     * Precondition: adapterLoadError must be set, or the !! throws a NullPointerException.
     */
    fun toFailureReport(config: WaterfallAdapterConfiguration) = FailureReport(
        information = config.toAdapterInformation(),
        latency = latency,
        adapterLoadError = adapterLoadError!!
    )
}
