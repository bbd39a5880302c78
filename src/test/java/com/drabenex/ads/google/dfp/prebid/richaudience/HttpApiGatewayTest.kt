/*
 * Exercises HttpApiGateway against a MockWebServer. A Retrofit client with scalar and Gson
 * converters points at the server, and the gateway gets a request supplier that always yields
 * pid-1 and ifa-1. Each case enqueues one response and calls retrieveBid, so responses are
 * consumed in enqueue order. The recorded request shows the path, method and JSON body the gateway
 * sends. Only complete bids come back and everything else yields null.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

import com.drabenex.ads.google.dfp.prebid.richaudience.http.BidRequest
import com.drabenex.ads.google.dfp.prebid.richaudience.http.HttpApiGateway
import com.drabenex.ads.google.dfp.prebid.richaudience.http.RichAudienceClient
import java.math.BigDecimal
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class HttpApiGatewayTest {

    /**
     * The server starts at construction so its URL exists before the gateway below is built, and
     * tearDown shuts it down after each test.
     */
    private val server = MockWebServer().apply { start() }
    private val gateway = HttpApiGateway(
        Retrofit.Builder().baseUrl(server.url("/"))
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(RichAudienceClient::class.java)
    ) { BidRequest(pid = "pid-1", ifa = "ifa-1") }

    @After
    fun tearDown() = server.shutdown()

    /**
     * The response is enqueued before the call because retrieveBid waits on the server's next
     * queued answer.
     */
    private fun bidFor(response: MockResponse): Bid? {
        server.enqueue(response)
        return runBlocking { gateway.retrieveBid(true) }
    }

    @Test
    fun retrievesTheBidWithItsCpmCutToCents() {
        // A cpm of 1.239 becomes 1.23, so the price is cut to two decimals and not rounded, since
        // rounding would give 1.24.
        val bid = bidFor(MockResponse().setBody("""{"cpm": 1.239, "adm": "<ad/>", "vastXML": "<VAST/>", "width": 320, "height": 50}"""))
        assertEquals(Bid(BigDecimal("1.23"), "<ad/>", 320, 50), bid)
        val request = server.takeRequest()
        assertEquals("/hb?bidder=drabenex&previewMode=true", request.path)
        assertEquals("POST", request.method)
        assertEquals("pid-1", com.google.gson.JsonParser.parseString(request.body.readUtf8()).asJsonObject["pid"].asString)

        // With no adm the vastXML is used as the markup, and an integer cpm of 2 still carries two
        // decimals as 2.00.
        assertEquals(Bid(BigDecimal("2.00"), "<VAST/>", 640, 390),
            bidFor(MockResponse().setBody("""{"cpm": 2, "vastXML": "<VAST/>", "width": 640, "height": 390}""")))
    }

    @Test
    fun anythingButACompleteBidIsNoBid() {
        // An empty body, a missing cpm, missing adm and vastXML, and malformed JSON each yield
        // null instead of throwing.
        assertNull(bidFor(MockResponse().setBody("")))
        assertNull(bidFor(MockResponse().setBody("""{"adm": "<ad/>", "width": 1, "height": 1}""")))
        assertNull(bidFor(MockResponse().setBody("""{"cpm": 1.5, "width": 1, "height": 1}""")))
        assertNull(bidFor(MockResponse().setBody("{not json")))
        // After shutdown the call fails at the network level, and retrieveBid still returns null
        // instead of passing the error on.
        server.shutdown()
        assertNull(runBlocking { gateway.retrieveBid(false) })
    }
}
