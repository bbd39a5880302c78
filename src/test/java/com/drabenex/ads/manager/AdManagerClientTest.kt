/*
 * Checks how the ad manager's HTTP client is built and called. AdManagerRetrofitFactory combines
 * an agent interceptor and a HostSupplier into a Retrofit client. getAds turns a game id, user id,
 * tablet flag and tags into a GET path, and its JSON reply is parsed into the ad configuration.
 * Two agent interceptors are checked to add the Eter-Agent header, and the host and tag suppliers
 * are checked for their fixed values.
 */
package com.drabenex.ads.manager

import com.drabenex.ads.manager.infrastructure.protocol.AdManagerRetrofitClient
import com.drabenex.tags.infrastructure.TagsHostSupplier
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class AdManagerClientTest {

    private val server = MockWebServer().apply { start() }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun getAdsRequestsTheGamesSpacesOnTheSuppliedHostWithTheAgentHeader() {
        // The reply holds one ad space with extras and one capping rule, so each single() below
        // fails if parsing drops or duplicates entries.
        server.enqueue(MockResponse().setBody("""{"ttl": 60,
            "spaces": [{"id": "b-1", "server": "admob", "type": "banner", "name": "home", "extras": {"aps_banner_sid": "s"}}],
            "capping_rules": [{"triggers": ["interstitial"], "targets": ["rewarded"], "amount": 3, "reset_period": 600}]}"""))
        // The supplied host carries the /api/ads/ prefix, and the recorded path shows that the
        // client's relative path is appended to it and does not replace it.
        val hostSupplier = object : HostSupplier {
            override val host = server.url("/api/ads/").toString()
        }
        val client = AdManagerRetrofitFactory.createClient(AdManagerRetrofitClient::class.java, EterAgentInterceptor("unity/2.1"), hostSupplier)

        // game-7 and 42 fill the path segments, true becomes is_tablet and "aps_dfp" becomes the
        // tags query value.
        val configuration = client.getAds("game-7", 42, true, "aps_dfp").execute().body()!!

        val request = server.takeRequest()
        assertEquals("/api/ads/games/game-7/advertising/users/42/platforms/android?is_tablet=true&tags=aps_dfp", request.path)
        assertEquals("unity/2.1", request.getHeader("Eter-Agent"))
        assertEquals(60, configuration.ttl)
        assertEquals("home", configuration.adSpaceConfigurations.single().name)
        assertEquals(mapOf("aps_banner_sid" to "s"), configuration.adSpaceConfigurations.single().extras)
        // The snake_case reset_period key reaches the camelCase resetPeriod property.
        assertEquals(600, configuration.cappingRules!!.single().resetPeriod)
    }

    @Test
    fun unityAgentInterceptorAddsTheHeaderToo() {
        server.enqueue(MockResponse())
        // A bare OkHttp client is used, so the only thing that can set the header is the
        // interceptor under test.
        okhttp3.OkHttpClient.Builder().addInterceptor(com.drabenex.ads.unity.EterAgentInterceptor("unity/3")).build()
            .newCall(okhttp3.Request.Builder().url(server.url("/")).build()).execute().close()
        assertEquals("unity/3", server.takeRequest().getHeader("Eter-Agent"))
    }

    @Test
    fun hostsAndTagsSuppliers() {
        // The debug flag picks the staging URL and the default picks production.
        assertEquals(TagsHostSupplier.Urls.STAGING.value, TagsHostSupplier(debug = true).host)
        assertEquals(TagsHostSupplier.Urls.PRODUCTION.value, TagsHostSupplier().host)
        assertEquals(emptySet<String>(), EmptyTagSupplier().getTags())
        // ApsDfpTagSupplier adds aps_dfp to the wrapped supplier's tags and keeps them, so an
        // empty inner set yields just aps_dfp.
        assertEquals(setOf("aps_dfp"), ApsDfpTagSupplier(EmptyTagSupplier()).getTags())
        assertEquals(setOf("aps_dfp", "vip"), ApsDfpTagSupplier(object : TagSupplier {
            override fun getTags() = setOf("vip")
        }).getTags())
    }
}
