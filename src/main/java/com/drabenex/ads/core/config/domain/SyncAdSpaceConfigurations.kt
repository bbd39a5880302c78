/*
 * Non-suspending lookup by space name and type; null when none matches.
 */
package com.drabenex.ads.core.config.domain

import com.drabenex.ads.core.space.domain.AdSpaceType

interface SyncAdSpaceConfigurations {
    fun findBy(adSpaceName: String, adSpaceType: AdSpaceType): AdSpaceConfiguration?
}
