/*
 * Implements AdNetworkProvider by returning a new AppMonetAdNetwork on every getNetwork call,
 * whatever Application is passed.
 */
package com.drabenex.ads.google.dfp.prebid.appmonet.consent

import android.app.Application

import com.drabenex.ads.core.consent.networks.entities.AdNetwork
import com.drabenex.ads.core.consent.networks.entities.AdNetworkProvider

class AppMonetAdNetworkProvider : AdNetworkProvider {
    override fun getNetwork(application: Application): AdNetwork {
        return AppMonetAdNetwork()
    }
}
