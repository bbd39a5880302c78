/*
 * Exposes MobFoxAdNetwork through the AdNetworkProvider contract, so callers obtain it by passing
 * an Application.
 */
package com.drabenex.xads.vendor.mobfox

import android.app.Application

import com.drabenex.ads.core.consent.networks.entities.AdNetwork
import com.drabenex.ads.core.consent.networks.entities.AdNetworkProvider

class MobFoxAdNetworkProvider : AdNetworkProvider {

    /**
     * Returns a new instance on every call and ignores the application argument.
     */
    override fun getNetwork(application: Application): AdNetwork = MobFoxAdNetwork()

}
