/*
 * Supplies the AdNetwork that the consent screens list, given the application.
 */
package com.drabenex.ads.core.consent.networks.entities

import android.app.Application

interface AdNetworkProvider {
    fun getNetwork(application: Application): AdNetwork
}
