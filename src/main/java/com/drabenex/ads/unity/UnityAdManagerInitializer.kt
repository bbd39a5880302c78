/*
 * Decorates another AdManagerInitializer so that its ad-space configurations come back wrapped in
 * LocalAdSpaceConfigurations, while capping rules pass straight through from the delegate.
 */
package com.drabenex.ads.unity

import com.drabenex.ads.core.capping.domain.SyncCappingRuleRepository
import com.drabenex.ads.core.config.domain.SyncAdSpaceConfigurations
import com.drabenex.builder.AdManagerInitializer

class UnityAdManagerInitializer(private val delegate: AdManagerInitializer) : AdManagerInitializer {

    /**
     * Each call creates a new wrapper.
     */
    override fun initSyncAdSpaceConfigurations(): SyncAdSpaceConfigurations =
        LocalAdSpaceConfigurations(delegate.initSyncAdSpaceConfigurations())


    override fun initSyncCappingRuleRepository(): SyncCappingRuleRepository =
        delegate.initSyncCappingRuleRepository()

}
