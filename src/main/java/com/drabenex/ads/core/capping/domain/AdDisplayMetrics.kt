package com.drabenex.ads.core.capping.domain

/**
 * The display counts of one trigger group, one metric per reset period.
 */
data class AdDisplayMetrics(val triggers: Set<String>, val metrics: List<AdDisplayMetric>) {

    /**
     * The count of the metric with this reset period in seconds, or 0 when there is none.
     */
    fun getByResetPeriod(resetPeriod: Int): Int =
        metrics.firstOrNull { (it.resetPolicy as? ResetByPeriodPolicy)?.periodInSeconds == resetPeriod }?.amount ?: 0
}
