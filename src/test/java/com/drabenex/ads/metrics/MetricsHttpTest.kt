/*
 * Runs the metrics HTTP layer against a MockWebServer whose dispatcher records each arrival time
 * in milliseconds and answers with the next queued status code, or 200 when none is queued. The
 * publisher posts aggregated events and retries failed posts, with the gaps between attempts
 * checked to grow. After the last failed attempt it rethrows the HttpException. The config service
 * reads the client config, fills absent keys with defaults, and throws when the answer is not 2xx.
 */
package com.drabenex.ads.metrics

import com.drabenex.ads.metrics.domain.Event
import com.drabenex.ads.metrics.domain.MetricsClientConfig
import com.drabenex.ads.metrics.domain.ProcessorConfig
import com.drabenex.ads.metrics.infrastructure.AdsMetricsAggregatedEventsPublisher
import com.drabenex.ads.metrics.infrastructure.AdsMetricsRetrofitPublishClient
import com.drabenex.ads.metrics.infrastructure.AggregatedEvents
import com.drabenex.ads.metrics.infrastructure.MetricsConfigClient
import com.drabenex.ads.metrics.infrastructure.PublisherConfiguration
import com.drabenex.ads.metrics.infrastructure.RetrofitMetricsConfigService
import com.drabenex.ads.metrics.infrastructure.toMetricsConfig
import com.drabenex.ads.metrics.infrastructure.toResponse
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class MetricsHttpTest {

    private val server = MockWebServer()
    /**
     * Holds one arrival time per request in order, filled from the server's thread.
     */
    private val arrivals = mutableListOf<Long>()
    /**
     * Holds status codes handed out one per request, and once it is empty every request gets 200.
     */
    private val answers = ArrayDeque<Int>()
    /**
     * Holds bodies for the config test's own dispatcher, consumed one per config request.
     */
    private val answersBody = ArrayDeque<String>()

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                arrivals += System.nanoTime() / 1_000_000
                return MockResponse().setResponseCode(answers.removeFirstOrNull() ?: 200)
            }
        }
        server.start()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Builds a Gson-backed Retrofit client against the mock server, and base lets a test add a
     * path prefix such as /api/v1/.
     */
    private fun <T> client(type: Class<T>, base: String = "/") = Retrofit.Builder().baseUrl(server.url(base))
        .addConverterFactory(GsonConverterFactory.create()).build().create(type)

    /**
     * The tests read this configuration as three attempts with waits of at least 100 ms and then
     * at least 200 ms.
     */
    private val publisher = AdsMetricsAggregatedEventsPublisher(
        client(AdsMetricsRetrofitPublishClient::class.java), PublisherConfiguration(3, 100.0, 2.0))
    private val events = AggregatedEvents(listOf(Event("shown", mapOf("space" to "home"))), mapOf("user" to "u-1"))

    @Test
    fun publishPostsTheEventsAndRetriesAfterGrowingIntervals() {
        // 500 and 503 fail the first two attempts and 200 ends the retries on the third, so
        // requestCount is 3.
        answers += listOf(500, 503, 200)
        runBlocking { publisher.publish(events) }

        val request = server.takeRequest()
        assertEquals("POST", request.method)
        assertEquals("/ads-metrics/publish", request.path)
        // The body shows user_properties in snake_case and each event as its name plus properties.
        assertEquals("""{"events":[{"name":"shown","properties":{"space":"home"}}],"user_properties":{"user":"u-1"}}""",
            request.body.readUtf8())
        assertEquals(3, server.requestCount)
        // The gaps are lower bounds only: at least 100 ms, then at least 200 ms as the wait
        // doubles.
        assertTrue(arrivals[1] - arrivals[0] >= 100)
        assertTrue(arrivals[2] - arrivals[1] >= 200)
    }

    @Test
    fun publishThrowsAfterTheLastAttemptFails() {
        answers += listOf(500, 500, 500)
        // With every answer 500 no fourth attempt is made, and the third attempt's error surfaces
        // with its code.
        val error = assertThrows(HttpException::class.java) { runBlocking { publisher.publish(events) } }
        assertEquals(500, error.code())
        assertEquals(3, server.requestCount)
    }

    @Test
    fun configServiceReadsTheClientConfigWithDefaultsForAbsentKeys() {
        // This test replaces the dispatcher so that only the client-config path is answered and
        // any other path gets 404, which means a wrong relative URL fails the read.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/ads-metrics/client-config" -> MockResponse().setBody(answersBody.removeFirst())
                else -> MockResponse().setResponseCode(404)
            }
        }
        val service = RetrofitMetricsConfigService(client(MetricsConfigClient::class.java, "/api/v1/"))
        answersBody += listOf("""{"ttl": 5}""",
            """{"processor_config": {"batch_size": 7, "max_publish_interval_in_millis": 100, "process_interval_in_millis": 50}}""")
        // The first body has only ttl, so processor_config falls back to the defaults of
        // ProcessorConfig().
        val read = runBlocking { service.get() }
        assertEquals(MetricsClientConfig(5, ProcessorConfig()), read)
        // Converting the config to the response form and back gives an equal config.
        assertEquals(read, read.toResponse().toMetricsConfig())
        // The second body has no ttl, which defaults to 60_000, while the given processor values
        // 7, 100 and 50 are kept.
        assertEquals(MetricsClientConfig(60_000, ProcessorConfig(7, 100, 50)), runBlocking { service.get() })
    }

    @Test
    fun configServiceFailsOnANon2xxAnswer() {
        answers += 500
        val service = RetrofitMetricsConfigService(client(MetricsConfigClient::class.java))
        // A 500 answer makes get() throw a RuntimeException whose message is "Not successful".
        assertEquals("Not successful", assertThrows(RuntimeException::class.java) { runBlocking { service.get() } }.message)
    }

}
