/*
 * Records that an ad of a given type was shown by adding one to the display counters of every
 * capping rule it triggers. Rules are grouped by their exact trigger set, and each group gets one
 * AdDisplayMetrics holding one counter per rule. A stored counter is kept when it is still valid;
 * otherwise a fresh one is started. The incremented groups are then written back through the
 * metrics repository.
 */
package com.drabenex.ads.core.capping.action

import com.drabenex.ads.core.capping.domain.AdDisplayMetric
import com.drabenex.ads.core.capping.domain.AdDisplayMetrics
import com.drabenex.ads.core.capping.domain.AdDisplayMetricsRepository
import com.drabenex.ads.core.capping.domain.CappingRule
import com.drabenex.ads.core.capping.domain.ResetByPeriodPolicy
import com.drabenex.ads.core.capping.domain.SyncCappingRuleRepository
import com.drabenex.ads.core.utils.AdsLogger

class DefaultNotifyAdShown(
    private val cappingRules: SyncCappingRuleRepository,
    private val adDisplayMetricsRepository: AdDisplayMetricsRepository,
    private val currentTime: () -> Long
) : NotifyAdShown {

    override fun invoke(adType: String) {
        AdsLogger.debug("capping", "Notified [$adType] show time ${currentTime()}")
        val rulesForTarget = cappingRules.findAll().filter { adType in it.triggers }
        // Rules with the same trigger set share one metrics entry keyed by that set; if no rule
        // matches the ad type, nothing is read or written.
        val rulesGroupByTrigger = rulesForTarget.groupBy { it.triggers }
        if (rulesGroupByTrigger.isNotEmpty()) {
            val currentMetrics = adDisplayMetricsRepository.findAll()
            val displayMetrics = rulesGroupByTrigger.map { (key, value) ->
                displayMetrics(key, value, currentMetrics)
            }.map(::increment).takeIf { it.isNotEmpty() }
            displayMetrics?.let {
                adDisplayMetricsRepository.update(it)
            }
            AdsLogger.debug("capping") {
                "Metrics after notify: ${adDisplayMetricsRepository.findAll()}"
            }
        }
    }

    private fun displayMetrics(
        triggers: Set<String>,
        cappingRules: List<CappingRule>,
        allDisplayMetrics: List<AdDisplayMetrics>
    ): AdDisplayMetrics =
        createDisplayMetrics(triggers, cappingRules, previousMetrics(triggers, cappingRules, allDisplayMetrics))

    private fun previousMetrics(
        triggers: Set<String>,
        cappingRules: List<CappingRule>,
        allDisplayMetrics: List<AdDisplayMetrics>
    ): List<AdDisplayMetric> {
        // This is true when any stored group, not just this one, returns a nonzero value from
        // getByResetPeriod for one of these rules' periods; when it is false, the filter below
        // empties the previous metrics and the whole group starts over.
        val foundMetric = allDisplayMetrics.any { metric -> getUsedMetrics(metric, cappingRules) }
        val previousValidMetrics =
            allDisplayMetrics.find { triggers == it.triggers }?.metrics?.filter { foundMetric }.orEmpty()
        return previousValidMetrics
    }

    private fun getUsedMetrics(metric: AdDisplayMetrics, cappingRules: List<CappingRule>) =
        cappingRules.any { metric.getByResetPeriod(it.resetPeriod) != 0 }

    private fun createDisplayMetrics(
        triggers: Set<String>,
        cappingRules: List<CappingRule>,
        previousDisplayMetrics: List<AdDisplayMetric>
    ) =
        cappingRules
            .map { it to findValidDisplayMetric(previousDisplayMetrics, it) }
            .map { (cappingRule, displayMetricOrNull) ->
                displayMetricOrNull ?: createDisplayMetric(cappingRule)
            }
            .let { displayMetrics ->
                AdDisplayMetrics(triggers, displayMetrics)
            }

    private fun findValidDisplayMetric(
        displayMetrics: List<AdDisplayMetric>,
        cappingRule: CappingRule
    ): AdDisplayMetric? =
        displayMetrics.firstOrNull { cappingRule.resetPeriod == (it.resetPolicy as ResetByPeriodPolicy).periodInSeconds }
            ?.takeIf { !hasExpired(it) }

    private fun hasExpired(displayMetric: AdDisplayMetric) =
        (displayMetric.resetPolicy as ResetByPeriodPolicy).expired(currentTime())

    private fun createDisplayMetric(cappingRule: CappingRule) =
        AdDisplayMetric(0, ResetByPeriodPolicy(cappingRule.resetPeriod, currentTime()))

    /**
     * Creates new objects instead of calling shown, so the reset times of kept counters do not
     * change.
     */
    private fun increment(displayMetrics: AdDisplayMetrics) =
        AdDisplayMetrics(
            triggers = displayMetrics.triggers,
            metrics = displayMetrics.metrics.map { AdDisplayMetric(it.amount + 1, it.resetPolicy) }
        )
}
