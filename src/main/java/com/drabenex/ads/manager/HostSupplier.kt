package com.drabenex.ads.manager

/**
 * The base URL of a server, ending in "/" where Retrofit uses it.
 */
interface HostSupplier {
    /**
     * Keep the trailing "/": Retrofit rejects a base URL without one.
     */
    val host: String
}
