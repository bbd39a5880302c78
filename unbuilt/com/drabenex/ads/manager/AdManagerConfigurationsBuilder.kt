/*
 * Wires the ad manager configuration sources for one game and hands them to
 * SyncAdManagerConfigurations. A Retrofit client fetches remote configurations, which are wrapped
 * in a time-aware cache. A SharedPreferences store, named by game id and used with Gson, forms the
 * second source. Each build() call creates new clients and stores, so every result is an
 * independent instance.
 */
package com.drabenex.ads.manager

import android.content.Context
import com.drabenex.ads.core.capping.infrastructure.SharedPreferencesStore
import com.drabenex.ads.core.config.UserIdSupplier
import com.drabenex.ads.manager.domain.AdManagerConfigurations
import com.drabenex.ads.manager.domain.CachedAdManagerConfigurations
import com.drabenex.ads.manager.domain.SyncAdManagerConfigurations
import com.drabenex.ads.manager.infrastructure.AdManagerRequestConfiguration
import com.drabenex.ads.manager.infrastructure.RemoteAdManagerConfigurations
import com.drabenex.ads.manager.infrastructure.SimpleStoreAdManagerConfiguration
import com.drabenex.ads.manager.infrastructure.protocol.AdManagerRetrofitClient
import com.google.gson.Gson

class AdManagerConfigurationsBuilder(
    private val applicationContext: Context,
    private val userIdSupplier: UserIdSupplier,
    private val gameId: String,
    private val hostSupplier: HostSupplier = DefaultHostSupplier(),
    private val tagSupplier: TagSupplier = EmptyTagSupplier()
) {

    fun build(): SyncAdManagerConfigurations {
        val adManagerConfigurations = createAdManagerConfigurations()
        val gson = Gson()
        val sharedPreferences =
            applicationContext.getSharedPreferences(LOCAL_CONFIG_SHARED_PREFERENCES_NAME + gameId, Context.MODE_PRIVATE)
        val simpleStore = SharedPreferencesStore(sharedPreferences)
        val simpleStoreAdManagerConfiguration = SimpleStoreAdManagerConfiguration(gson, simpleStore)
        return SyncAdManagerConfigurations(
            adManagerConfigurations, simpleStoreAdManagerConfiguration
        )
    }

    private fun createAdManagerConfigurations(): AdManagerConfigurations {
        val apsTagSupplier = ApsDfpTagSupplier(tagSupplier)
        val remoteAdManagerConfigurations = RemoteAdManagerConfigurations(
            createAdManagerClient(),
            {
                AdManagerRequestConfiguration(
                    gameId, userIdSupplier.getUserId().toLong(), apsTagSupplier.getTags(), false
                )
            }
        )

        // The cache receives the wall clock as a lambda, which reads the current milliseconds on
        // every call.
        return CachedAdManagerConfigurations(remoteAdManagerConfigurations, { System.currentTimeMillis() })
    }

    private fun createAdManagerClient(): AdManagerRetrofitClient {
        return AdManagerRetrofitFactory.createClient(
            AdManagerRetrofitClient::class.java, EterAgentInterceptor(""), hostSupplier
        )
    }

    companion object {
        const val LOCAL_CONFIG_SHARED_PREFERENCES_NAME = "ad_manager_configuration"
    }
}
