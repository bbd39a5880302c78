/*
 * Supplies the Criteo network entry for consent handling by returning a new CriteoAdNetwork on
 * each call, whatever Application is passed.
 */
package com.drabenex.ads.google.dfp.prebid.criteo.consent

import android.app.Application
import com.drabenex.ads.core.consent.networks.entities.AdNetwork
import com.drabenex.ads.core.consent.networks.entities.AdNetworkProvider

class CriteoAdNetworkProvider : AdNetworkProvider {
    override fun getNetwork(application: Application): AdNetwork = CriteoAdNetwork()
}
