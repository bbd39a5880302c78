/*
 * Checks ad display capping. DefaultNotifyAdShown counts a shown ad into the stored metrics of
 * each rule group whose trigger set holds the type, one metric per reset period, and expired
 * periods start again. Rules allow counts below their amount, reset policies have an inclusive
 * bound, and the synchronous rule adapter serves the last rules loaded. Time is the now variable
 * handed in as the clock, and metrics live in an in-memory repository.
 */
package com.drabenex.ads.core.capping

import com.drabenex.ads.core.capping.action.DefaultNotifyAdShown
import com.drabenex.ads.core.capping.domain.AdDisplayMetric
import com.drabenex.ads.core.capping.domain.AdDisplayMetrics
import com.drabenex.ads.core.capping.domain.AdDisplayMetricsRepository
import com.drabenex.ads.core.capping.domain.CappingRule
import com.drabenex.ads.core.capping.domain.CappingRuleRepository
import com.drabenex.ads.core.capping.domain.ResetByPeriodPolicy
import com.drabenex.ads.core.capping.domain.SyncCappingRuleRepository
import com.drabenex.ads.core.capping.domain.SyncCappingRuleRepositoryAdapter
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CappingTest {

    private val itt = setOf("interstitial")
    private val fullscreen = setOf("interstitial", "rewarded")
    private val rules = listOf(
        CappingRule(itt, itt, 3, 60),
        CappingRule(itt, itt, 10, 3600),
        CappingRule(fullscreen, itt, 5, 60)
    )
    /**
     * Clock in milliseconds, read by DefaultNotifyAdShown through the lambda, so tests move time
     * by adding to it.
     */
    private var now = 1_000_000L
    private val stored = object : AdDisplayMetricsRepository {
        var metrics = listOf<AdDisplayMetrics>()
        override fun findAll() = metrics
        override fun update(displayMetrics: List<AdDisplayMetrics>) {
            // Groups with the same trigger set are replaced and the new ones are appended after
            // the kept ones, which fixes the order the assertions expect.
            metrics = metrics.filter { old -> displayMetrics.none { it.triggers == old.triggers } } + displayMetrics
        }
    }
    private val notifyAdShown = DefaultNotifyAdShown(object : SyncCappingRuleRepository {
        override fun findAll() = rules
    }, stored, { now })

    private fun metric(amount: Int, period: Int, start: Long) = AdDisplayMetric(amount, ResetByPeriodPolicy(period, start))

    @Test
    fun shownAdCountsOncePerRuleOfEachTriggerGroup() {
        // Rules with the same trigger set share one AdDisplayMetrics: the two itt rules give one
        // group with a 60 s and a 3600 s metric, and the fullscreen rule gives its own group.
        notifyAdShown("interstitial")
        assertEquals(listOf(
            AdDisplayMetrics(itt, listOf(metric(1, 60, now), metric(1, 3600, now))),
            AdDisplayMetrics(fullscreen, listOf(metric(1, 60, now)))
        ), stored.metrics)

        val firstShow = now
        // 30 s later neither period has ended, so both counts reach 2 and keep the first show as
        // their start.
        now += 30_000
        notifyAdShown("interstitial")
        assertEquals(AdDisplayMetrics(itt, listOf(metric(2, 60, firstShow), metric(2, 3600, firstShow))), stored.metrics[0])
    }

    @Test
    fun expiredPeriodsRestartAtZeroAndOthersKeepCounting() {
        val firstShow = now
        notifyAdShown("interstitial")
        // Exactly 60 s later the 60 s period has expired, since the bound is inclusive, so it
        // restarts at 1 from now while the 3600 s metric reaches 2.
        now += 60_000
        notifyAdShown("interstitial")
        assertEquals(AdDisplayMetrics(itt, listOf(metric(1, 60, now), metric(2, 3600, firstShow))), stored.metrics[0])
    }

    @Test
    fun typeThatNoRuleTriggersOnChangesNothing() {
        // banner is in no rule's trigger set, so nothing is stored; rewarded is only in
        // fullscreen, so only that group appears.
        notifyAdShown("banner")
        assertEquals(emptyList<AdDisplayMetrics>(), stored.metrics)
        notifyAdShown("rewarded")
        assertEquals(listOf(AdDisplayMetrics(fullscreen, listOf(metric(1, 60, now)))), stored.metrics)
    }

    @Test
    fun showOfAnotherTypeKeepsTheCountsOfGroupsItDoesNotTrigger() {
        notifyAdShown("interstitial")
        // The rewarded show raises fullscreen to 2 and leaves the itt group unchanged.
        notifyAdShown("rewarded")
        assertEquals(listOf(
            AdDisplayMetrics(itt, listOf(metric(1, 60, now), metric(1, 3600, now))),
            AdDisplayMetrics(fullscreen, listOf(metric(2, 60, now)))
        ), stored.metrics)
    }

    @Test
    fun ruleAllowsCountsBelowItsAmount() {
        // test passes while the count is below the amount: 2 of 3 passes, 3 of 3 fails.
        assertTrue(CappingRule(itt, itt, 3, 60).test(2))
        assertFalse(CappingRule(itt, itt, 3, 60).test(3))
    }

    @Test
    fun resetByPeriodHasAnInclusiveBoundAndSimulationKeepsTheResetTime() {
        val policy = ResetByPeriodPolicy(60, 0)
        var resets = 0
        // With a 60 s period from time 0, 59 999 ms is not expired and 60 000 ms is.
        policy.check(59_999, false) { resets++ }
        assertEquals(0, resets)
        assertFalse(policy.expired(59_999))
        assertTrue(policy.expired(60_000))

        // A simulated check still calls onReset but leaves lastResetTime at 0; the real check
        // moves it to 60 000.
        policy.check(60_000, true) { resets++ }
        assertEquals(1, resets)
        assertEquals(0, policy.lastResetTime)
        policy.check(60_000, false) { resets++ }
        assertEquals(2, resets)
        assertEquals(60_000, policy.lastResetTime)
        // 30 days is 2 592 000 s, and times 1000 that exceeds the Int range, so this passes only
        // if the bound is computed without Int overflow.
        assertFalse(ResetByPeriodPolicy(30 * 24 * 3600, 0).expired(1_000))
    }

    @Test
    fun displayMetricCheckZeroesWithoutMovingThePeriodAndShownCounts() {
        val checked = metric(4, 60, 0)
        var resets = 0
        // At 30 s the amount stays 4; at 60 s it is zeroed and onReset runs once, yet the period
        // start stays 0.
        checked.check(30_000) { resets++ }
        assertEquals(4, checked.amount)
        checked.check(60_000) { resets++ }
        assertEquals(0, checked.amount)
        assertEquals(1, resets)
        assertEquals(0, (checked.resetPolicy as ResetByPeriodPolicy).lastResetTime)

        val shown = metric(4, 60, 0)
        // Within the period shown adds one (5); after expiry it restarts the count at 1 and moves
        // the period start to 60 000.
        shown.shown(30_000)
        assertEquals(5, shown.amount)
        shown.shown(60_000)
        assertEquals(1, shown.amount)
        assertEquals(60_000, (shown.resetPolicy as ResetByPeriodPolicy).lastResetTime)
    }

    @Test
    fun syncRuleRepositoryGivesTheLastLoadedRulesAtOnceAndKeepsThemOnFailure() {
        val load = CompletableDeferred<List<CappingRule>>()
        var calls = 0
        val repository = object : CappingRuleRepository {
            override suspend fun findAll(): List<CappingRule> {
                calls++
                return if (calls == 3) throw IllegalStateException("offline") else load.await()
            }
        }
        // Dispatchers.Unconfined runs each load in place up to its first suspension, so calls
        // counts loads as they start.
        val sync = SyncCappingRuleRepositoryAdapter(repository, Dispatchers.Unconfined)
        // The first findAll starts a load and, with nothing loaded yet, gives an empty list at
        // once.
        assertEquals(emptyList<CappingRule>(), sync.findAll())
        assertEquals(1, calls)
        load.complete(rules)
        // Each findAll starts another load: the second returns the completed rules, the third
        // throws, and the rules loaded before stay in place, so calls reaches 3.
        assertEquals(rules, sync.findAll())
        assertEquals(rules, sync.findAll())
        assertEquals(3, calls)
    }
}
