/*
 * Supplies the base URL for tags requests, choosing the staging URL when debug is true and the
 * production URL otherwise.
 */
package com.drabenex.tags.infrastructure

import com.drabenex.ads.manager.HostSupplier

class TagsHostSupplier(debug: Boolean = false) : HostSupplier {

    /**
     * Evaluated once at construction, so changing the environment needs a new instance.
     */
    override val host: String = if (debug) {
        Urls.STAGING.value
    } else {
        Urls.PRODUCTION.value
    }

    enum class Urls(val value: String) {
        PRODUCTION("https://api.adtech.example"),
        STAGING("https://api.adtech-staging.example"),
        PROXY("https://proxy.example/api/user")
    }
}
