/*
 * Hands InMobi to the consent framework; the application argument is ignored and each call returns
 * a new InMobiAdNetwork.
 */
package com.drabenex.xads.vendor.inmobi

import android.app.Application
import com.drabenex.ads.core.consent.networks.entities.AdNetwork
import com.drabenex.ads.core.consent.networks.entities.AdNetworkProvider

class InMobiAdNetworkProvider : AdNetworkProvider {
    override fun getNetwork(application: Application): AdNetwork = InMobiAdNetwork()
}
