/*
 * Drains stored tracked events in batches, groups them by user properties, publishes the groups
 * and then deletes the sent events. start launches a worker that loops through
 * repeatUntilCancelled, rereading the processor config on each pass and calling tryPublishBatch.
 * Each batch is queried from the last published event id. A batch goes out when forced, when it is
 * full, or when the maximum interval since the last publish has passed. lastPublishedTime is the
 * state shared between publishing and that interval check.
 */
package com.drabenex.ads.metrics.domain

import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.core.utils.AdsLoggerTag
import com.drabenex.ads.core.utils.CrashLogger
import com.drabenex.ads.metrics.infrastructure.AggregatedEvents
import com.drabenex.ads.metrics.infrastructure.AggregatedEventsPublisher
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class TrackedEventProcessor(
    override val coroutineContext: CoroutineContext,
    private val trackedEventRepository: TrackedEventRepository,
    private val eventIdRepository: EventIdRepository,
    private val aggregatedEventsPublisher: AggregatedEventsPublisher,
    private val metricsConfigRepository: MetricsConfigRepository,
    private val timeService: TimeService,
    private val crashLogger: CrashLogger,
    private val isEnabled: () -> Boolean = { true },
) : CoroutineScope {

    // Holds the outer coroutine from start; start relaunches only when it is uninitialised or
    // inactive, so repeated start calls do not add a second worker.
    private lateinit var job: Job
    // Starting at 0, the interval check passes as soon as the current time reaches
    // maxPublishIntervalInMillis.
    private var lastPublishedTime = 0L

    fun start() {
        if (!this::job.isInitialized || !job.isActive) {
            job = launch(CoroutineName("tracked-event-processor")) { launchWorker(this) }
        }
    }

    fun stop() {
        // Cancellation runs in a new coroutine in this scope, so it happens asynchronously after
        // stop returns.
        launch(CoroutineName("tracked-event-processor")) { job.cancel() }
    }

    // The worker is a child of the job launched in start, so cancelling job also cancels the
    // worker.
    private fun launchWorker(scope: CoroutineScope) =
        scope.launch {
            repeatUntilCancelled(this) { processorConfig -> tryPublishBatch(false, processorConfig) }
        }

    internal suspend fun tryPublishBatch(forcePublish: Boolean, processorConfig: ProcessorConfig) =
        withContext(NonCancellable) {
            try {
                val batch = trackedEventRepository.query(getLastPublishedEventId(), processorConfig.batchSize)
                // With batchSize 50, 20 queued events and the interval not yet elapsed, nothing is
                // sent and the events wait for a later pass.
                if (!batch.isNullOrEmpty() && (forcePublish || shouldPublish(batch, processorConfig))) {
                    publishAggregatedEvents(batch)
                    // Deletion follows publishing; if publishing throws, this is skipped and the
                    // events stay stored for the next pass.
                    trackedEventRepository.delete(batch)
                }
            } catch (exception: Exception) {
                // The exception is logged and swallowed, so the worker loop keeps running.
                crashLogger.logError(PublishBatchEventException("Error while publishing batch event", exception))
                AdsLogger.error(TAG, "${Thread.currentThread().name} exception trying to process events", exception)
            }
        }

    internal suspend fun publishAggregatedEvents(events: List<TrackedEvent>) {
        val aggregatedEvents = aggregate(events)
        AdsLogger.info("ads-metrics") { "Publishing ${events.size} total events in ${aggregatedEvents.size} aggregated events" }
        aggregatedEvents.forEach { forEachPublish(it) }
    }

    internal suspend fun forEachPublish(aggregatedEvents: AggregatedEvents) {
        aggregatedEventsPublisher.publish(aggregatedEvents)
        // Updated after each aggregated group, so the interval counts from the latest successful
        // publish.
        lastPublishedTime = timeService.currentTimeMillis
    }

    private fun shouldPublish(events: List<TrackedEvent>, processorConfig: ProcessorConfig) =
        isBatchFull(events, processorConfig) || isMaxPublishIntervalCompleted(processorConfig)

    private fun isMaxPublishIntervalCompleted(processorConfig: ProcessorConfig) =
        lastPublishedTime + processorConfig.maxPublishIntervalInMillis <= timeService.currentTimeMillis

    private fun isBatchFull(events: List<TrackedEvent>, processorConfig: ProcessorConfig) =
        events.size >= processorConfig.batchSize

    private fun getLastPublishedEventId() = eventIdRepository.lastPublishedEventId

    // Groups consecutive events that share the same user properties.
    private fun aggregate(events: List<TrackedEvent>): List<AggregatedEvents> {
        val aggregatedEvents = mutableListOf<AggregatedEvents>()
        val remainingEvents = events.toMutableList()
        while (remainingEvents.isNotEmpty()) {
            val userProperties = remainingEvents.first().userProperties
            // takeWhile groups only consecutive runs, so events with user properties u1, u1, u2,
            // u1 become three groups.
            val bunchOfEventsWithTheSameUserProperties = remainingEvents.takeWhile { it.userProperties == userProperties }
            aggregatedEvents.add(
                toAggregatedEvents(
                    bunchOfEventsWithTheSameUserProperties,
                    userProperties
                )
            )
            // Removes the taken run, so the next iteration starts with the next run of differing
            // user properties.
            remainingEvents.removeAll(bunchOfEventsWithTheSameUserProperties)
        }
        return aggregatedEvents
    }

    private fun toAggregatedEvents(events: List<TrackedEvent>, commonUserProperties: Map<String, String>): AggregatedEvents {
        // Every event in a group gets the same upload time.
        val uploadTime = timeService.currentTimeMillis
        return AggregatedEvents(
            events.map { trackedEvent ->
                Event(
                    trackedEvent.name,
                    trackedEvent.properties + createInternalEventProperties(trackedEvent, uploadTime)
                )
            },
            commonUserProperties
        )
    }

    private fun createInternalEventProperties(event: TrackedEvent, uploadTime: Long) = mapOf(
        InternalTrackedEventProperties.EventIdProperty to event.id,
        InternalTrackedEventProperties.EventTimeProperty to event.time.toString(),
        InternalTrackedEventProperties.EventUploadTimeProperty to uploadTime.toString()
    )

    // Runs the block while the scope is active; errors are logged and the loop retries.
    internal suspend fun repeatUntilCancelled(scope: CoroutineScope, block: suspend (ProcessorConfig) -> Unit) {
        // The scope's isActive is checked at the top of each pass, which is the only exit from the
        // loop.
        while (true) {
            when {
                !scope.isActive -> {
                    AdsLogger.debug(TAG, "coroutine on ${Thread.currentThread().name} exiting")
                    return
                }
                !isEnabled() -> {
                    // While disabled, the config is not read, and the enabled flag is rechecked
                    // every 10 seconds.
                    delay(10000L)
                }
                else -> {
                    try {
                        // The config is reread on every pass, so changes to batch size or
                        // intervals apply without a restart.
                        val processorConfig = metricsConfigRepository.get().processorConfig
                        block(processorConfig)
                        when {
                            // A zero or negative interval yields instead of waiting, so other
                            // coroutines can run between passes.
                            processorConfig.processIntervalInMillis > 0 ->
                                delay(processorConfig.processIntervalInMillis)
                            else -> yield()
                        }
                    } catch (e: CancellationException) {
                        // Cancellation is only logged here; the loop then reaches the isActive
                        // check and returns.
                        AdsLogger.debug(TAG, "coroutine on ${Thread.currentThread().name} cancelled")
                    } catch (e: Exception) {
                        AdsLogger.error(TAG, "${Thread.currentThread().name} failed with {$e}. Retrying...", e)
                    }
                }
            }
        }
    }

    private companion object {
        val TAG = AdsLoggerTag.custom("ads-metrics")
    }
}
