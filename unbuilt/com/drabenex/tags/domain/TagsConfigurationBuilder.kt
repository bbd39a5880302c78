/*
 * Wires up tags configuration loading. A Retrofit request supplier built from the host supplier
 * yields the client, and a remote repository pairs that client with the app id, user id supplier
 * and version. The resulting TagsConfigurationService gets the default configuration's ttl.
 */
package com.drabenex.tags.domain

import com.drabenex.ads.core.config.UserIdSupplier
import com.drabenex.ads.manager.HostSupplier
import com.drabenex.tags.domain.model.TagsConfiguration
import com.drabenex.tags.infrastructure.RemoteTagsConfigurationRepository
import com.drabenex.tags.infrastructure.RetrofitRequestSupplier
import com.drabenex.tags.infrastructure.TagsRequestConfiguration

class TagsConfigurationBuilder(
    private val appId: String,
    private val userIdSupplier: UserIdSupplier,
    private val appVersion: String,
    private val hostSupplier: HostSupplier,
    private val defaultConfiguration: TagsConfiguration
) {
    fun build(): TagsConfigurationService {
        val requestSupplier = RetrofitRequestSupplier(hostSupplier)

        val configurationRepository =
            RemoteTagsConfigurationRepository(
                requestSupplier.createRequestClient(),
                TagsRequestConfiguration(appId, userIdSupplier, appVersion)
            )

        // Only ttl is read from the default configuration here.
        return TagsConfigurationService(defaultConfiguration.ttl, configurationRepository)
    }
}
