/*
 * Checks ad configuration handling. AdType maps type names to enum values and space types, and
 * BasicAdAdapterConfiguration serves required extra params. SyncAdSpaceConfigurationsAdapter
 * answers findBy from the last list loaded, and UnityAdManagerInitializer forwards its wrapped
 * initializer's lookups. The shared fixtures are two "home" spaces with different space types and
 * one "shop" space with a type that AdType rejects.
 */
package com.drabenex.ads.core.config

import com.drabenex.ads.core.capping.domain.CappingRule
import com.drabenex.ads.core.capping.domain.SyncCappingRuleRepository
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.config.domain.AdSpaceConfigurations
import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.core.config.domain.BasicAdAdapterConfiguration
import com.drabenex.ads.core.config.domain.SyncAdSpaceConfigurations
import com.drabenex.ads.core.config.domain.SyncAdSpaceConfigurationsAdapter
import com.drabenex.ads.core.space.domain.AdSpaceType
import com.drabenex.ads.unity.UnityAdManagerInitializer
import com.drabenex.builder.AdManagerInitializer
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class AdConfigurationTest {

    private val banner = AdSpaceConfiguration("home", "admob", "b-1", "banner")
    private val interstitial = AdSpaceConfiguration("home", "admob", "i-1", "interstitial")
    private val unknown = AdSpaceConfiguration("shop", "admob", "n-1", "native")

    @Test
    fun adTypesKnowTheirSpaceTypes() {
        // Type names match case-insensitively ("Rewarded"); an unknown name such as native makes
        // create throw, while isFullscreen just returns false.
        assertEquals(AdType.BANNER, AdType.create("banner"))
        assertEquals(AdSpaceType.FULLSCREEN, AdType.create("rewarded").spaceType)
        assertTrue(AdType.isFullscreen("interstitial"))
        assertFalse(AdType.isFullscreen("banner"))
        assertFalse(AdType.isFullscreen("native"))
        assertTrue(AdType.VIDEO_REWARD.isType("Rewarded"))
        assertThrows(AdType.InvalidAdTypeException::class.java) { AdType.create("native") }
    }

    @Test
    fun requiredExtraParamIsReturnedOrThrown() {
        val configuration = BasicAdAdapterConfiguration("admob", "id", "banner", mapOf("slot" to "s-1"))
        assertEquals("s-1", configuration.getRequiredExtraParam("slot"))
        assertTrue(configuration.containsExtraParam("slot"))
        assertFalse(configuration.containsExtraParam("pid"))
        // The exception message names the missing key.
        assertEquals("Missing extra param pid",
            assertThrows(RuntimeException::class.java) { configuration.getRequiredExtraParam("pid") }.message)
    }

    @Test
    fun syncConfigurationsFindLoadedSpacesByNameAndType() {
        val load = CompletableDeferred<List<AdSpaceConfiguration>>()
        var calls = 0
        val source = object : AdSpaceConfigurations {
            override suspend fun findAll(): List<AdSpaceConfiguration> {
                calls++
                return if (calls == 3) throw IllegalStateException("offline") else load.await()
            }
        }
        // Unconfined lets the first load start inside the first findBy, so calls is 1 right after
        // it.
        val sync = SyncAdSpaceConfigurationsAdapter(source, Dispatchers.Unconfined)
        // Nothing is loaded yet, so the lookup gives null rather than waiting.
        assertNull(sync.findBy("home", AdSpaceType.EMBEDDED))
        assertEquals(1, calls)
        load.complete(listOf(banner, interstitial, unknown))

        // Matching is by space name and by the space type of the configuration's ad type: banner
        // is EMBEDDED, interstitial FULLSCREEN.
        assertEquals(banner, sync.findBy("home", AdSpaceType.EMBEDDED))
        assertEquals(interstitial, sync.findBy("home", AdSpaceType.FULLSCREEN))
        // native is no AdType, so the shop entry matches neither space type.
        assertNull(sync.findBy("shop", AdSpaceType.EMBEDDED))
        assertNull(sync.findBy("shop", AdSpaceType.FULLSCREEN))
        // Each of the five findBy calls starts a load; the third one fails, and lookups keep
        // answering from the list loaded before.
        assertEquals(5, calls)
    }

    @Test
    fun unityInitializerPassesLookupsAndRulesThrough() {
        val rules = object : SyncCappingRuleRepository {
            override fun findAll() = listOf<CappingRule>()
        }
        // The wrapped initializer answers only home with EMBEDDED, so the forwarded lookup gives
        // banner there and null for FULLSCREEN.
        val initializer = UnityAdManagerInitializer(object : AdManagerInitializer {
            override fun initSyncAdSpaceConfigurations() = object : SyncAdSpaceConfigurations {
                override fun findBy(adSpaceName: String, adSpaceType: AdSpaceType) =
                    banner.takeIf { adSpaceName == "home" && adSpaceType == AdSpaceType.EMBEDDED }
            }

            override fun initSyncCappingRuleRepository() = rules
        })
        val configurations = initializer.initSyncAdSpaceConfigurations()
        assertEquals(banner, configurations.findBy("home", AdSpaceType.EMBEDDED))
        assertNull(configurations.findBy("home", AdSpaceType.FULLSCREEN))
        // assertSame shows the rule repository is handed back as the same object.
        assertSame(rules, initializer.initSyncCappingRuleRepository())
    }
}
