/*
 * AdManager assembles ad-configuration sources from the clients and callbacks passed once to
 * configure, which must run before createSyncAdManagerConfiguration because that call reads the
 * lateinit fields. Each source layers a remote client inside DiskCacheAdManagerConfigurations,
 * then CachedAdManagerConfigurations with the system clock, then AdManagerConfigurationsOnFailure
 * with the default configuration. The synced source pairs a toggled v1/v2 source with the local
 * configuration. Building sources also reassigns invalidateCache so that it reaches the cache
 * layers just built.
 */
package com.drabenex.ads.manager.config

import com.drabenex.ads.manager.domain.AdManagerConfiguration
import com.drabenex.ads.manager.domain.AdManagerConfigurations
import com.drabenex.ads.manager.domain.AdManagerConfigurationsOnFailure
import com.drabenex.ads.manager.domain.CachedAdManagerConfigurations
import com.drabenex.ads.manager.domain.DiskCacheAdManagerConfigurations
import com.drabenex.ads.manager.domain.LocalAdManagerConfiguration
import com.drabenex.ads.manager.domain.SyncAdManagerConfigurations
import com.drabenex.ads.manager.infrastructure.AdManagerRequestConfiguration
import com.drabenex.ads.manager.infrastructure.RemoteAdManagerConfigurations
import com.drabenex.ads.manager.infrastructure.RemoteAdManagerConfigurationsV2
import com.drabenex.ads.manager.infrastructure.protocol.AdManagerRetrofitClient
import com.drabenex.ads.manager.infrastructure.protocol.AdManagerV2RetrofitClient

class AdManager {

    /**
     * A second configure call throws instead of replacing the clients already in use.
     */
    private var moduleConfigured = false
    private lateinit var requestConfig: () -> AdManagerRequestConfiguration
    private lateinit var adManagerRetrofitClient: AdManagerRetrofitClient
    private lateinit var adManagerV2RetrofitClient: AdManagerV2RetrofitClient
    private lateinit var localAdManagerConfiguration: LocalAdManagerConfiguration
    private lateinit var defaultAdManagerConfiguration: () -> AdManagerConfiguration
    /**
     * Reading this before any source is built throws, because the lateinit property is still
     * unset.
     */
    lateinit var invalidateCache: () -> Unit

    fun configure(
        adManagerRetrofitClient: AdManagerRetrofitClient,
        adManagerV2RetrofitClient: AdManagerV2RetrofitClient,
        requestConfig: () -> AdManagerRequestConfiguration,
        localAdManagerConfiguration: LocalAdManagerConfiguration,
        defaultAdManagerConfiguration: () -> AdManagerConfiguration
    ) {
        if (moduleConfigured) throw RuntimeException("Ads module already configured")

        moduleConfigured = true
        this.adManagerRetrofitClient = adManagerRetrofitClient
        this.adManagerV2RetrofitClient = adManagerV2RetrofitClient
        this.requestConfig = requestConfig
        this.localAdManagerConfiguration = localAdManagerConfiguration
        this.defaultAdManagerConfiguration = defaultAdManagerConfiguration
    }

    /**
     * With the default toggle only v1 is queried, though both the v1 and v2 chains are still
     * built.
     */
    fun createSyncAdManagerConfiguration(
        isV2Enabled: () -> Boolean = { false }
    ) = SyncAdManagerConfigurations(
        createAdManagerToggled(isV2Enabled),
        localAdManagerConfiguration
    )

    // Chooses between the v1 and v2 configuration sources on every request
    private fun createAdManagerToggled(isV2Enabled: () -> Boolean) = object : AdManagerConfigurations {
        // Property initializers run in order, so v1 assigns invalidateCache before v2 wraps it;
        // swapping these two lines would drop v1 from the invalidation.
        val v1 = createAdManagerConfigurations()
        val v2 = createAdManagerConfigurationsV2()
        override suspend fun get(): AdManagerConfiguration =
            if (isV2Enabled()) v2.get() else v1.get()

    }

    private fun createAdManagerConfigurations(): AdManagerConfigurations {
        return RemoteAdManagerConfigurations(
            adManagerRetrofitClient,
            requestConfig
        ).run {
            DiskCacheAdManagerConfigurations(
                this,
                localAdManagerConfiguration
            )
        }.run {
            CachedAdManagerConfigurations(
                this,
                System::currentTimeMillis
            )
        }.apply {
            // apply keeps the cache layer as receiver, so this.invalidateCache() is that object's
            // method rather than the AdManager property. A later build overwrites the value,
            // leaving older caches unreachable from here.
            invalidateCache = { this.invalidateCache() }
        }.run {
            AdManagerConfigurationsOnFailure(
                this,
                defaultAdManagerConfiguration()
            )
        }
    }

    private fun createAdManagerConfigurationsV2(): AdManagerConfigurations {
        return RemoteAdManagerConfigurationsV2(
            adManagerV2RetrofitClient,
            requestConfig
        ).run {
            DiskCacheAdManagerConfigurations(
                this,
                localAdManagerConfiguration
            )
        }.run {
            CachedAdManagerConfigurations(
                this,
                System::currentTimeMillis
            )
        }.apply {
            // This assignment runs after the one for v1, so once a toggled source is built,
            // invalidateCache clears the v1 and the v2 in-memory caches.
            val invalidateV1 = invalidateCache
            // Capturing the old lambda first is needed; calling the property inside the new lambda
            // would make it call itself.
            invalidateCache = { invalidateV1(); this.invalidateCache() }
        }.run {
            AdManagerConfigurationsOnFailure(
                this,
                defaultAdManagerConfiguration()
            )
        }
    }
}
