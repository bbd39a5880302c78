/*
 * Declares the bidder setup calls a DFP server configurator accepts. The appMonet timeout defaults
 * to 10.
 */
package com.drabenex.ads.google.dfp

import com.drabenex.ads.core.config.ServerSupportConfigurator

interface DfpServerConfigurator : ServerSupportConfigurator {

    fun appMonet(appId: String, timeout: Int = 10)

    fun amazon(appKey: String)

    fun richAudience()

    fun criteo(appKey: String)
}
