/*
 * Builds the non-suspending configuration lookup and rule source; UnityAdManagerInitializer
 * forwards both from a wrapped initializer.
 */
package com.drabenex.builder

import com.drabenex.ads.core.capping.domain.SyncCappingRuleRepository
import com.drabenex.ads.core.config.domain.SyncAdSpaceConfigurations

interface AdManagerInitializer {
    fun initSyncAdSpaceConfigurations(): SyncAdSpaceConfigurations
    fun initSyncCappingRuleRepository(): SyncCappingRuleRepository
}
