/*
 * Wraps another SyncAdSpaceConfigurations and answers every lookup by forwarding it unchanged, so
 * callers get the wrapped source's configuration or null.
 */
package com.drabenex.ads.unity

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.config.domain.SyncAdSpaceConfigurations
import com.drabenex.ads.core.space.domain.AdSpaceType

class LocalAdSpaceConfigurations(private val syncAdSpaceConfigurations: SyncAdSpaceConfigurations) :
    SyncAdSpaceConfigurations {

    override fun findBy(adSpaceName: String, adSpaceType: AdSpaceType): AdSpaceConfiguration? =
        syncAdSpaceConfigurations.findBy(adSpaceName, adSpaceType)
}
