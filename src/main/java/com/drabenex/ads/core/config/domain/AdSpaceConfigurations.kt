/*
 * Suspending source of all ad space configurations, wrapped by SyncAdSpaceConfigurationsAdapter.
 */
package com.drabenex.ads.core.config.domain

interface AdSpaceConfigurations {
    suspend fun findAll(): List<AdSpaceConfiguration>
}
