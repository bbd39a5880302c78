/*
 * Supplies a fixed base URL ending in the slash Retrofit requires.
 */
package com.drabenex.ads.manager

class DefaultHostSupplier : HostSupplier {

    override val host: String = "http://proxy.example:4000/api/ads/"

}
