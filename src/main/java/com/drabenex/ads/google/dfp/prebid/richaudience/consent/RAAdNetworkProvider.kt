/*
 * Hands the consent layer a new Rich Audience network description on each call and does not use
 * the application argument.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience.consent

import android.app.Application

import com.drabenex.ads.core.consent.networks.entities.AdNetwork
import com.drabenex.ads.core.consent.networks.entities.AdNetworkProvider

class RAAdNetworkProvider : AdNetworkProvider {

    override fun getNetwork(application: Application): AdNetwork = RAAdNetwork()

}
