/*
 * Suspending source of all capping rules, wrapped by SyncCappingRuleRepositoryAdapter.
 */
package com.drabenex.ads.core.capping.domain

interface CappingRuleRepository {
    suspend fun findAll(): List<CappingRule>
}
