/*
 * Drives TrackedEventProcessor with in-memory fakes. A synchronized list acts as the event
 * repository, publishes are recorded or made to fail, a settable clock supplies the time, and
 * crash reports are collected. The processor reads up to a batch of events, groups runs of equal
 * user properties into AggregatedEvents, publishes them, and deletes them only after publishing
 * succeeds. A batch goes out when it is full or when maxPublishIntervalInMillis has passed on the
 * clock. Tests either start the background loop and poll, or call tryPublishBatch directly under
 * runBlocking.
 */
package com.drabenex.ads.metrics

import com.drabenex.ads.core.utils.CrashLogger
import com.drabenex.ads.metrics.domain.Event
import com.drabenex.ads.metrics.domain.InMemoryEventIdRepository
import com.drabenex.ads.metrics.domain.MetricsClientConfig
import com.drabenex.ads.metrics.domain.MetricsConfigRepository
import com.drabenex.ads.metrics.domain.ProcessorConfig
import com.drabenex.ads.metrics.domain.PublishBatchEventException
import com.drabenex.ads.metrics.domain.TimeService
import com.drabenex.ads.metrics.domain.TrackedEvent
import com.drabenex.ads.metrics.domain.TrackedEventProcessor
import com.drabenex.ads.metrics.domain.TrackedEventRepository
import com.drabenex.ads.metrics.infrastructure.AggregatedEvents
import com.drabenex.ads.metrics.infrastructure.AggregatedEventsPublisher
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TrackedEventProcessorTest {

    /**
     * A batch size of 2 keeps the tests short, the time test steps across the 30_000 ms interval,
     * and 10 ms between rounds makes the started loop react quickly.
     */
    private val config = ProcessorConfig(batchSize = 2, maxPublishIntervalInMillis = 30_000, processIntervalInMillis = 10)
    /**
     * The list is synchronized because the started processor reads and deletes on
     * Dispatchers.Default while the test thread adds and polls.
     */
    private val stored = Collections.synchronizedList(mutableListOf<TrackedEvent>())
    private var queries = 0
    private val repository = object : TrackedEventRepository {
        // Counts reads so the disabled test can prove none happened. It ignores startingAfter and
        // returns the oldest stored events up to amount.
        override suspend fun query(startingAfter: String, amount: Int): List<TrackedEvent> {
            queries++
            return stored.toList().take(amount)
        }

        // Throws so that any use of positional deletion would surface, and the passing tests show
        // that the processor deletes by the event list below.
        override suspend fun delete(endingBefore: String, maxAmount: Int) = throw UnsupportedOperationException()
        override suspend fun delete(events: List<TrackedEvent>) {
            stored.removeAll(events)
        }

        override suspend fun save(event: TrackedEvent) {
            stored += event
        }
    }
    private val published = Collections.synchronizedList(mutableListOf<AggregatedEvents>())
    private var failPublish = false
    private val publisher = object : AggregatedEventsPublisher {
        override suspend fun publish(aggregatedEvents: AggregatedEvents) {
            // Throwing here lets a test check that a failed publish leaves events stored and
            // reaches the crash logger.
            if (failPublish) throw IllegalStateException("server down")
            published += aggregatedEvents
        }
    }
    private val crashes = mutableListOf<Throwable>()
    private val clock = object : TimeService {
        // Starts at 10_000, which shows up in published events as event_upload_time, and tests
        // advance it by hand.
        override var currentTimeMillis = 10_000L
    }
    private var enabled = true
    private val processor = TrackedEventProcessor(
        Dispatchers.Default, repository, InMemoryEventIdRepository(), publisher,
        object : MetricsConfigRepository {
            override suspend fun get() = MetricsClientConfig(processorConfig = config)
        },
        clock,
        object : CrashLogger {
            override fun logError(throwable: Throwable) {
                crashes += throwable
            }
        },
        { enabled }
    )

    /**
     * The event time is 100 plus the numeric id, so id "1" gets event_time 101.
     */
    private fun event(id: String, user: String) = TrackedEvent("shown", mapOf("space" to "home"), mapOf("user" to user), id, 100L + id.toLong())

    /**
     * Polls every 10 ms for at most 5 s and returns quietly on timeout, leaving the assertions to
     * fail.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(10)
    }

    @Test
    fun startedProcessorPublishesAFullBatchAndDeletesIt() {
        processor.start()
        stored += listOf(event("1", "A"), event("2", "A"))
        waitFor { stored.isEmpty() }
        processor.stop()

        // Two events for user A form one group, so a single publish holds both.
        val group = published.single()
        assertEquals(mapOf("user" to "A"), group.userProperties)
        // Each event's properties gain event_id, event_time and event_upload_time as strings: the
        // id 1, 100+1=101, and the clock's 10000.
        assertEquals(
            Event("shown", mapOf("space" to "home", "event_id" to "1", "event_time" to "101", "event_upload_time" to "10000")),
            group.events[0]
        )
        assertTrue(stored.isEmpty())

        // After stop no further publish happens, even with a full batch stored.
        Thread.sleep(300)
        stored += listOf(event("3", "A"), event("4", "A"))
        Thread.sleep(300)
        assertEquals(1, published.size)
    }

    @Test
    fun batchGoesOutWhenFullOrWhenTheMaxIntervalHasPassed() = runBlocking {
        stored += event("1", "A")
        // One event against a batch of 2 at the starting clock is neither full nor overdue, so
        // nothing is sent.
        processor.tryPublishBatch(false, config)
        assertTrue(published.isEmpty())

        stored += event("2", "A")
        processor.tryPublishBatch(false, config)
        assertEquals(1, published.size)

        stored += event("3", "A")
        // The clock moves to 39_999, which is 29_999 ms past the 10_000 at which the previous
        // batch went out, so event 3 still waits. One more millisecond makes 30_000 and the event
        // is sent alone.
        clock.currentTimeMillis += 29_999
        processor.tryPublishBatch(false, config)
        assertEquals(1, published.size)
        clock.currentTimeMillis += 1
        processor.tryPublishBatch(false, config)
        assertEquals(2, published.size)
    }

    @Test
    fun consecutiveEventsWithEqualUserPropertiesGoOutTogether() = runBlocking {
        stored += listOf(event("1", "A"), event("2", "A"), event("3", "B"), event("4", "A"))
        // Batch size 4 reads all four events, and grouping follows runs and not distinct users. A,
        // A, then B, then A gives three publishes, and A is not merged across B.
        processor.tryPublishBatch(false, config.copy(batchSize = 4))
        assertEquals(listOf("A" to 2, "B" to 1, "A" to 1), published.map { it.userProperties.getValue("user") to it.events.size })
    }

    @Test
    fun failedPublishIsReportedAndTheBatchKept() = runBlocking {
        failPublish = true
        stored += listOf(event("1", "A"), event("2", "B"))
        // Publishing fails, so both events stay stored and exactly one PublishBatchEventException
        // is logged, even though the events form two groups.
        processor.tryPublishBatch(false, config)
        assertEquals(2, stored.size)
        assertTrue(crashes.single() is PublishBatchEventException)
    }

    @Test
    fun disabledProcessorReadsAndPublishesNothing() {
        enabled = false
        stored += listOf(event("1", "A"), event("2", "A"))
        processor.start()
        Thread.sleep(200)
        processor.stop()
        // Zero queries means the enabled check comes before any repository read.
        assertEquals(0, queries)
        assertTrue(published.isEmpty())
    }
}
