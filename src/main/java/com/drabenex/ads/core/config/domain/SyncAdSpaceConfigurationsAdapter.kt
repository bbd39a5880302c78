/*
 * Answers ad space lookups synchronously from an in-memory list that is reloaded in the background
 * from AdSpaceConfigurations. Construction and each findBy call start a reload unless one is
 * already running. A lookup therefore sees the list from an earlier load, which is empty until the
 * first load finishes.
 */
package com.drabenex.ads.core.config.domain

import com.drabenex.ads.core.space.domain.AdSpaceType
import com.drabenex.ads.core.utils.AdsLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlin.coroutines.CoroutineContext

class SyncAdSpaceConfigurationsAdapter(
    private val adSpaceConfigurations: AdSpaceConfigurations,
    override val coroutineContext: CoroutineContext = GlobalScope.coroutineContext
) : CoroutineScope, SyncAdSpaceConfigurations {

    private var refreshing = false
    private var cache: List<AdSpaceConfiguration> = emptyList()

    init {
        refreshAdSpaceConfigurations()
    }

    override fun findBy(adSpaceName: String, adSpaceType: AdSpaceType): AdSpaceConfiguration? {
        refreshAdSpaceConfigurations()
        // Entries whose type is invalid map to null and never match, since adSpaceType is
        // non-null.
        return cache.find { it.name == adSpaceName && it.getAdSpaceType() == adSpaceType }
    }

    private fun AdSpaceConfiguration.getAdSpaceType(): AdSpaceType? {
        return runCatching { AdType.create(type).spaceType }.onFailure {
            AdsLogger.error("AdManager", "Invalid ad type: $type")
        }.getOrNull()
    }

    // Reloads the cache in the background; lookups meanwhile use the previous cache.
    private fun refreshAdSpaceConfigurations() {
        if (refreshing) return
        refreshing = true
        async {
            try {
                cache = adSpaceConfigurations.findAll()
            } catch (error: Throwable) {
                // On failure the previous list stays in use.
                AdsLogger.error("capping", "Error refreshing ad space configurations", error)
            } finally {
                // Cleared in finally so a failed load does not block later refreshes.
                refreshing = false
            }
        }
    }
}
