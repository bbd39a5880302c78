/*
 * Offers the same bidder setup calls, built on ServerSupportConfiguratorV2. The appMonet timeout
 * defaults to 10.
 */
package com.drabenex.ads.google.dfp.banner

import com.drabenex.ads.core.config.ServerSupportConfiguratorV2

interface DfpServerConfigurator : ServerSupportConfiguratorV2 {

    fun appMonet(appId: String, timeout: Int = 10)

    fun amazon(appKey: String)

    fun richAudience()

    fun criteo(appKey: String)
}
