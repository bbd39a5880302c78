/*
 * Tests the ad utilities: log tags and the logging facade, CPM parsing, APS tag and slot prices,
 * configurators reading adapter extras, waterfall tracking properties, class-path checks for
 * optional SDKs and the mediation entities. Each test instance swaps the global AdsLogger.logger
 * for a recorder that stores every call as a "level tag message" string, so tests can assert
 * exactly what was logged. The recorder is removed after each test. JUnit builds a fresh instance,
 * and so a fresh logged list, for every test method.
 */
package com.drabenex.utilities

import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.core.config.domain.BasicAdAdapterConfiguration
import com.drabenex.ads.core.space.domain.tracking.waterfall.WaterfallError
import com.drabenex.ads.core.space.domain.tracking.waterfall.WaterfallErrorName
import com.drabenex.ads.core.space.domain.tracking.waterfall.WaterfallNetwork
import com.drabenex.ads.core.space.domain.tracking.waterfall.WaterfallResult
import com.drabenex.ads.core.space.domain.tracking.waterfall.WaterfallTrackingService
import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.core.utils.AdsLoggerTag
import com.drabenex.ads.core.utils.Logger
import com.drabenex.ads.google.TapjoyNetworkInitializer
import com.drabenex.ads.google.dfp.prebid.aps.ApsConfigurator
import com.drabenex.ads.google.dfp.prebid.aps.bannerSlotToCpm
import com.drabenex.ads.google.dfp.prebid.aps.bannerTagToSlot
import com.drabenex.ads.google.dfp.prebid.aps.interstitialSlotToCpm
import com.drabenex.ads.google.dfp.prebid.aps.interstitialTagToSlot
import com.drabenex.ads.google.dfp.prebid.aps.rewardedSlotToCpm
import com.drabenex.ads.google.dfp.prebid.aps.rewardedTagToSlot
import com.drabenex.ads.google.dfp.prebid.criteo.CriteoConfigurator
import com.drabenex.ads.google.dfp.prebid.richaudience.GatewayConfiguration
import com.drabenex.ads.google.dfp.prebid.richaudience.RAConfigurator
import com.drabenex.ads.google.dfp.prebid.setCpmScale
import com.drabenex.ads.google.dfp.prebid.toCpm
import com.drabenex.ads.google.whenClassAvailable
import com.drabenex.xmediator.core.domain.waterfall.entities.AdapterInformation
import com.drabenex.xmediator.core.domain.waterfall.entities.Duration
import com.drabenex.xmediator.core.domain.waterfall.entities.WaterfallAdapterConfiguration
import com.drabenex.xmediator.mediation.mopub.MoPubParams
import com.drabenex.xmediator.mediation.mopub.mapNameToString
import com.mopub.mobileads.MoPubErrorCode
import com.tapjoy.Tapjoy
import java.math.BigDecimal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class UtilitiesTest {

    private val logged = mutableListOf<String>()
    /**
     * Declared above the init block so that it captures the logger in place before the recorder
     * replaces it. Below the init block, it would capture the recorder and restore that instead.
     */
    private val defaultLogger = AdsLogger.logger

    init {
        AdsLogger.logger = object : Logger {
            override fun debug(tag: String, msg: String) { logged += "D $tag $msg" }
            override fun debug(tag: String, lazyMsg: () -> String) { logged += "D $tag ${lazyMsg()}" }
            override fun info(tag: String, msg: String) { logged += "I $tag $msg" }
            override fun info(tag: String, lazyMsg: () -> String) { logged += "I $tag ${lazyMsg()}" }
            override fun warn(tag: String, msg: String, throwable: Throwable?) { logged += "W $tag $msg $throwable" }
            override fun error(tag: String, msg: String, throwable: Throwable?) { logged += "E $tag $msg $throwable" }
        }
    }

    @After
    fun restoreLogger() {
        AdsLogger.logger = defaultLogger
    }

    @Test
    fun tagsAreLowerCasedAndLogCallsReachTheLogger() {
        // Tags are lower-cased, joining the server and the ad type with a hyphen and the network
        // with a slash. VIDEO_REWARD appears as rewarded.
        assertEquals("admob-banner/rich_audience", AdsLoggerTag.from(AdServer.admob, AdType.BANNER, "Rich_Audience"))
        assertEquals("admob-rewarded", AdsLoggerTag.from(AdServer.admob, AdType.VIDEO_REWARD))
        assertEquals("admob/ogury", AdsLoggerTag.from(AdServer.admob, "Ogury"))
        assertEquals("admob", AdsLoggerTag.from(AdServer.admob))
        assertEquals("capping", AdsLoggerTag.custom("Capping"))

        val failure = IllegalStateException("x")
        AdsLogger.debug("t", "a")
        AdsLogger.debug("t") { "b" }
        AdsLogger.info("t", "c")
        AdsLogger.info("t") { "d" }
        AdsLogger.warn("t", "e", failure)
        AdsLogger.error("t", "f")
        // An error call without a throwable records null, so that argument defaults to null. The
        // lazy messages are recorded already evaluated.
        assertEquals(listOf("D t a", "D t b", "I t c", "I t d", "W t e $failure", "E t f null"), logged)
    }

    @Test
    fun cpmKeepsTwoDecimalsCutDown() {
        // The third decimal is dropped, not rounded: 1.239 gives 1.23. A comma separator gives
        // null instead of throwing.
        assertEquals(BigDecimal("1.23"), "1.239".toCpm())
        assertNull("1,5".toCpm())
        // Scale matters to BigDecimal equals, so 5 must come back as 5.00.
        assertEquals(BigDecimal("5.00"), BigDecimal(5).setCpmScale())
    }

    @Test
    fun apsTagsGiveTheirSlots() {
        // The slot is the number after p. Each parser accepts only its own tag shape: a rewarded
        // tag fails the interstitial parser and a 300x250 tag fails the banner parser.
        assertEquals(150L, "mFSp150".interstitialTagToSlot())
        assertEquals(80L, "mVp80".rewardedTagToSlot())
        assertEquals(424L, "m320x50p424".bannerTagToSlot())
        assertEquals(12L, "o320x50p12".bannerTagToSlot())
        assertNull("mVp80".interstitialTagToSlot())
        assertNull("m300x250p3".bannerTagToSlot())
    }

    /**
     * Compares whole maps, so a failure shows every slot's price at once. toPlainString keeps the
     * scale, so 3.00 differs from 3, and a null price stays null.
     */
    private fun assertCpms(expected: Map<Long, String?>, convert: Long.() -> BigDecimal?) =
        assertEquals(expected, expected.keys.associateWith { it.convert()?.toPlainString() })

    @Test
    fun apsSlotsGiveCpmsAcrossTheTierEdges() {
        // The points sit on both sides of each tier edge, and slot 0 and one past the top give
        // null. The banner points fit steps of 0.01 up to 300, 0.05 up to 400 (3.00 + 100 × 0.05 =
        // 8.00), 0.50 up to 424 (8.00 + 24 × 0.50 = 20.00) and 1.00 up to 439 (20.00 + 15 =
        // 35.00).
        assertCpms(mapOf(0L to null, 1L to "0.01", 300L to "3.00", 301L to "3.05", 400L to "8.00", 401L to "8.50",
            424L to "20.00", 425L to "21.00", 439L to "35.00", 440L to null)) { bannerSlotToCpm() }
        // The interstitial points fit steps of 0.05, 0.10, 0.25, 0.50 and 1.00, the last running
        // from 220 to 245 (35.00 + 25 = 60.00).
        assertCpms(mapOf(0L to null, 1L to "0.05", 100L to "5.00", 101L to "5.10", 150L to "10.00", 151L to "10.25",
            190L to "20.00", 191L to "20.50", 220L to "35.00", 221L to "36.00", 245L to "60.00", 246L to null)) { interstitialSlotToCpm() }
        // The rewarded points fit steps of 0.25 up to 80, 0.50 up to 100 and 1.00 up to 130 (30.00
        // + 30 = 60.00).
        assertCpms(mapOf(0L to null, 1L to "0.25", 80L to "20.00", 81L to "20.50", 100L to "30.00", 101L to "31.00",
            130L to "60.00", 131L to null)) { rewardedSlotToCpm() }
    }

    @Test
    fun configuratorsReadTheirOwnExtras() {
        // One extras map holds keys for three networks. Each configurator reads only its own ad
        // type's key, so APS video, Criteo banner and RA banner find nothing.
        val configuration = BasicAdAdapterConfiguration("admob", "id", "banner",
            mapOf("aps_banner_sid" to "aps-1", "criteo_itt_sid" to "criteo-1", "ra_video_pid" to "ra-1"))
        assertTrue(ApsConfigurator.forBanner().isEnabledFor(configuration))
        assertEquals("aps-1", ApsConfigurator.forBanner().getSlotIdFor(configuration))
        assertFalse(ApsConfigurator.forVideo().isEnabledFor(configuration))
        assertTrue(CriteoConfigurator.forInterstitial().isEnabledFor(configuration))
        assertEquals("criteo-1", CriteoConfigurator.forInterstitial().getSlotIdFor(configuration))
        assertFalse(CriteoConfigurator.forBanner().isEnabledFor(configuration))
        assertTrue(RAConfigurator.forVideo().isEnabledFor(configuration))
        assertEquals(GatewayConfiguration("ra-1"), RAConfigurator.forVideo().buildGatewayConfigurationFor(configuration))
        assertFalse(RAConfigurator.forBanner().isEnabledFor(configuration))
    }

    @Test
    fun waterfallPropertiesDescribeTriedAndUnusedNetworks() {
        val winner = WaterfallNetwork("a", "a-adapter", "com.a.Winner", 2.0, ecpm = 1.5f)
        val result = WaterfallResult(
            failures = listOf(
                WaterfallNetwork("a", "a-adapter", "com.a.A", 1.0, error = WaterfallError(WaterfallErrorName.NETWORK, 3, "nofill")),
                WaterfallNetwork("b", "b-adapter", "com.b.B", 0.5, error = WaterfallError(WaterfallErrorName.TIMEOUT, networkCode = 7)),
                WaterfallNetwork("c", "c-adapter", "com.c.C", 0.25)
            ),
            success = winner,
            unused = listOf(WaterfallNetwork("d", "d-adapter", "com.d.D", 0.0))
        )
        // The winner's network a also failed first, so a appears twice in waterfall, and
        // waterfall_raw adds the unused d. Latency sums 1.0 + 0.5 + 0.25 + 2.0 = 3.75. Position 4
        // counts three failures plus the winner, and network position 2 fits the winner being a's
        // second attempt. Errors give the lower-cased name and adapter_code_message, with the
        // message left out when absent and - where there was no error.
        assertEquals(mapOf(
            "waterfall" to listOf("a", "b", "c", "a"),
            "waterfall_raw" to listOf("a", "b", "c", "a", "d"),
            "waterfall_latency" to listOf(1.0, 0.5, 0.25, 2.0),
            "latency" to 3.75f,
            "waterfall_position" to 4,
            "waterfall_network_position" to 2,
            "estimated_ecpm" to 1.5f,
            "waterfall_network_latency" to 2.0f,
            "network" to "a",
            "network_raw" to "com.a.Winner",
            "waterfall_mediation_error" to listOf("network", "timeout", "-"),
            "waterfall_network_error" to listOf("a-adapter_3_nofill", "b-adapter_7", "-")
        ), WaterfallTrackingService(result).trackProperties())

        // Without a winner, only the list properties and the total latency remain. The keys that
        // describe the winner are left out rather than set to null.
        val noWinner = WaterfallTrackingService(WaterfallResult(result.failures.take(1), null, emptyList())).trackProperties()
        assertEquals(setOf("waterfall", "waterfall_raw", "waterfall_latency", "latency", "waterfall_mediation_error",
            "waterfall_network_error"), noWinner.keys)
    }

    @Test
    fun tapjoyDebugIsSetOnlyWhenItsSdkIsOnTheClassPath() {
        // Sets the debug flag on the Tapjoy class found on the test class path. It logs nothing,
        // since logged later holds only the next check's line.
        TapjoyNetworkInitializer(true)
        assertEquals(true, Tapjoy.debugEnabled)

        var ran = false
        // For a missing class, the block is skipped, null is returned and one info line under the
        // google tag names the network.
        assertNull(whenClassAvailable("Missing", "com.example.MissingSdk") { ran = true })
        assertFalse(ran)
        assertEquals(listOf("I google Missing is not available"), logged)
    }

    @Test
    fun xmediatorEntities() {
        assertEquals(1.5, Duration.fromMilliseconds(1500).inSeconds(), 0.0)
        // Durations compare by value and can go negative: 200 − 500 ms equals −300 ms.
        assertEquals(Duration.fromMilliseconds(-300), Duration.fromMilliseconds(200) - Duration.fromMilliseconds(500))
        assertEquals(Duration.ZERO.hashCode(), Duration.fromMilliseconds(0).hashCode())
        assertFalse(Duration.ZERO == Duration.fromMilliseconds(1))
        // Keeps name, class and eCPM, and drops the parameters and the duration.
        assertEquals(AdapterInformation("mopub", "com.M", 2.5f),
            WaterfallAdapterConfiguration("mopub", "com.M", mapOf("k" to "v"), 2.5f, Duration.ZERO).toAdapterInformation())

        // test is read without regard to case, so TRUE gives true and yes gives false. An empty ad
        // unit id is accepted, but a missing one gives null.
        assertEquals(MoPubParams("unit", true), MoPubParams.createFrom(mapOf("adunit_id" to "unit", "test" to "TRUE")))
        assertEquals(MoPubParams("", false), MoPubParams.createFrom(mapOf("adunit_id" to "", "test" to "yes")))
        assertNull(MoPubParams.createFrom(mapOf("test" to "true")))

        // Every MoPub error code maps to its enum constant's name.
        MoPubErrorCode.values().forEach { assertEquals(it.name, it.mapNameToString()) }
    }
}
