/*
 * Gives capping rules without suspending, in the form DefaultNotifyAdShown takes.
 */
package com.drabenex.ads.core.capping.domain

interface SyncCappingRuleRepository {
    fun findAll(): List<CappingRule>
}
