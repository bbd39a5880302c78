/*
 * Supplies the consent layer with the APS network description: each getNetwork call builds a new
 * ApsAdNetwork and does not use the application argument.
 */
package com.drabenex.ads.google.dfp.prebid.aps.consent

import android.app.Application

import com.drabenex.ads.core.consent.networks.entities.AdNetwork
import com.drabenex.ads.core.consent.networks.entities.AdNetworkProvider

class ApsAdNetworkProvider : AdNetworkProvider {
    override fun getNetwork(application: Application): AdNetwork = ApsAdNetwork()
}
