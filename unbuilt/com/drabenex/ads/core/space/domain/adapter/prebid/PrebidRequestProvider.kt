/*
 * Sends a request to several RequestProvider instances in parallel, gives each one a time limit,
 * and combines whatever they return into a single request. provide launches a coroutine that picks
 * the providers enabled for the configuration and waits for all of them. It then records CPM
 * properties and sends a prebid event to observers. Finally it merges the requests on the main
 * thread and passes the transformed result to the callback. The cpmProperties field, written
 * during provide, is read later by getEventExtraProperties, so impression properties reflect the
 * most recently completed round.
 */
package com.drabenex.ads.core.space.domain.adapter.prebid

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.core.utils.AdsLoggerTag
import com.drabenex.ads.core.utils.AdsUtil
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer
import java.math.BigDecimal
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Given a list of [RequestProvider]s, it will go through them and ask for a post-prebid request
 * which it in between needs to merge, using the arranged behavior defined in [RequestMerger].
 */
open class PrebidRequestProvider<T : Any>(
    private val providers: List<RequestProvider<T>>,
    private val requestMergerFactory: () -> RequestMerger<T>,
    private val adConfig: AdSpaceConfiguration,
    private val statsFactory: PrebidStatsFactory<T>,
    private val timeout: Long = 4000L,
    private val createDefaultRequest: () -> T,
    private val postPrebidTransformation: (T) -> T,
    private val coroutineContext: CoroutineContext = Dispatchers.IO,
    private val observableSupport: ObservableSupport<AdSpaceEvent> = ObservableSupport()
) : RequestProvider<T>, Observable<AdSpaceEvent> by observableSupport {

    init {
        // Fails construction with IllegalStateException, so every instance has at least one
        // provider to ask.
        check(providers.isNotEmpty()) {
            "Providers list cannot be empty"
        }
    }

    override val shouldBeMonitored: Boolean
        get() = false

    override val id: String
        get() = "multi"

    override fun isEnabledFor(adAdapterConfiguration: AdAdapterConfiguration) = true

    /**
     * Stays null until the first round reaches trackCpm. It is written on the coroutineContext
     * thread and read by getEventExtraProperties.
     */
    private var cpmProperties: Map<String, Any>? = null

    override fun provide(
        adAdapterConfiguration: AdAdapterConfiguration,
        requestConfig: RequestConfig,
        onRequestReceived: (T) -> Unit
    ) {
        // Each call creates its own scope, so provide returns at once and the work is not tied to
        // any caller lifecycle.
        CoroutineScope(coroutineContext).launch {
            val startTimestamp = System.currentTimeMillis()
            // Providers run concurrently, so the total wait is about one timeout, not the sum of
            // them. For example, three providers limited to 4000 ms each finish within roughly
            // 4000 ms. awaitAll keeps the results in the same order as the enabled providers.
            val prebids = getEnabledProvidersFor(adAdapterConfiguration)
                .map {
                    async {
                        retrieveAdRequestFor(it, requestConfig, timeout)
                    }
                }
                .awaitAll()
                .filterNotNull()
            // Measures the time across the whole parallel round, from launch until the slowest
            // provider has finished.
            val prebidTime = System.currentTimeMillis() - startTimestamp
            trackCpm(prebids)
            notifyPrebid(prebids, AdsUtil.getMillis(prebidTime))
            notifyRequest(
                onRequestReceived,
                prebids
            )
        }
    }

    private fun trackCpm(prebids: List<PrebidResult<T>>) {
        cpmProperties = statsFactory.buildCpmProperties(prebids)
    }

    private fun notifyPrebid(prebids: List<PrebidResult<T>>, prebidTime: Long) {
        val adSpaceEvent = statsFactory.buildPrebidEvent(prebids, prebidTime)
        observableSupport.notify(adSpaceEvent)
    }

    fun getEventExtraProperties(eventType: AdSpaceEventType): CustomTrackingProperties {
        // Only impression events carry CPM properties. Other event types, and calls made before
        // any round has finished, get the empty properties.
        val trackingProperties = if (eventType == AdSpaceEventType.IMPRESSION) {
            cpmProperties?.let { CustomTrackingProperties.from(it) }
        } else {
            null
        }
        return trackingProperties
            ?: CustomTrackingProperties.emptyTrackingProperties
    }

    private suspend fun notifyRequest(onRequestReceived: (T) -> Unit, prebids: List<PrebidResult<T>>) {
        // The merge, postPrebidTransformation and the callback all run on the Main dispatcher.
        withContext(Dispatchers.Main) {
            onRequestReceived(postPrebidTransformation(mergeResultsToRequest(prebids)))
        }
    }

    private fun getEnabledProvidersFor(configuration: AdAdapterConfiguration): List<RequestProvider<T>> {
        // If no provider is enabled, prebids is empty and the merge falls back to
        // createDefaultRequest.
        val providersEnabled = providers.filter { it.isEnabledFor(configuration) }
        AdsLogger.debug(LOG_TAG) { "Enabled request providers: ${providersEnabled.map { it.javaClass.simpleName } }" }
        return providersEnabled
    }

    private suspend fun retrieveAdRequestFor(
        provider: RequestProvider<T>,
        requestConfig: RequestConfig,
        timeout: Long
    ): PrebidResult<T> {
        val stopWatch = StopWatch()
        // Catching every exception, including the timeout cancellation, turns any provider failure
        // into a failed result instead of cancelling the enclosing launch.
        return try {
            withTimeout(timeout) {
                val adRequest = doRequest(provider, requestConfig)
                // The watch is stopped on both the success and the failure path, so the recorded
                // duration covers the time until a response or an error.
                stopWatch.stop()
                adRequest?.let {
                    PrebidResult.success(provider, it, stopWatch)
                } ?: PrebidResult.failed(provider, stopWatch)
            }
        } catch (exception: Exception) {
            stopWatch.stop()
            PrebidResult.failed(provider, stopWatch)
        }
    }

    private suspend fun doRequest(
        provider: RequestProvider<T>,
        requestConfig: RequestConfig
    ): T? = suspendCancellableCoroutine { continuation ->
        try {
            provider.provide(
                adConfig,
                requestConfig
            ) { continuation.resume(it) }
        } catch (exception: Exception) {
            continuation.resume(null)
        }
    }

    private fun mergeResultsToRequest(results: List<PrebidResult<T>>): T {
        val requestMerger = requestMergerFactory()
        // Only results that carry a request are passed to the merger.
        return requestMerger.mergeRequestsIfRequired(results.mapNotNull { it.request })
    }

    private fun RequestMerger<T>.mergeRequestsIfRequired(requests: List<T>): T {
        return if (requests.isEmpty()) {
            createDefaultRequest()
        } else {
            // Merging folds from left to right in provider order. For requests a, b and c the
            // result is merge(merge(a, b), c).
            requests.reduce { acc, t -> merge(acc, t) }
        }
    }

    override fun getCpmFromRequest(adRequest: T): BigDecimal? {
        return super.getCpmFromRequest(adRequest)
    }

    private companion object {
        val LOG_TAG: String = AdsLoggerTag.custom("prebid_request_provider")
    }
}
