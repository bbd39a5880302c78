/*
 * Serves capping rules synchronously from an in-memory cache that is refilled in the background
 * from a CappingRuleRepository, starting with a load at construction.
 */
package com.drabenex.ads.core.capping.domain

import com.drabenex.ads.core.utils.AdsLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlin.coroutines.CoroutineContext

/**
 * Adapter to make async data source working as sync
 */
class SyncCappingRuleRepositoryAdapter(
    private val cappingRuleRepository: CappingRuleRepository,
    override val coroutineContext: CoroutineContext = GlobalScope.coroutineContext
) : SyncCappingRuleRepository, CoroutineScope {
    private var refreshing = false
    private var cache = emptyList<CappingRule>()

    init {
        refreshCappingRules()
    }

    /**
     * Returns the current cache at once and starts a refresh, so callers get the previous list,
     * which is empty until the first load finishes.
     */
    override fun findAll(): List<CappingRule> {
        refreshCappingRules()
        return cache
    }

    private fun refreshCappingRules() {
        // Skips starting a new refresh while one is still running.
        if (refreshing) return
        refreshing = true
        async {
            try {
                cache = cappingRuleRepository.findAll()
            } catch (error: Throwable) {
                AdsLogger.error("capping", "Error refreshing rules", error)
            } finally {
                refreshing = false
            }
        }
    }
}
