/*
 * Builds an AdsModule wired with ad space configurations, capping rules, a capping metric store
 * and three server supports (Admob, DFP and a test server), all sharing one tracking service. If
 * an activity is passed, the module is configured during construction; otherwise configuration
 * waits until the application creates its first activity. build() returns the same module instance
 * either way, so in the deferred case it can be returned before configure has run. Once Admob
 * reports initialization, the readiness of its mediated networks is sent as tracking events.
 */
package com.drabenex.ads.unity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.drabenex.ads.core.capping.domain.SimpleStore
import com.drabenex.ads.core.capping.domain.SyncCappingRuleRepository
import com.drabenex.ads.core.config.AdsModule
import com.drabenex.ads.core.config.ServerSupport
import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.core.config.domain.SyncAdSpaceConfigurations
import com.drabenex.ads.core.space.AdNetworkState
import com.drabenex.ads.core.space.DefaultAdNetworkStatusService
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.adapter.AdAdapterFactory
import com.drabenex.ads.core.space.domain.adapter.ExpirationPolicies
import com.drabenex.ads.core.space.domain.adapter.buffered
import com.drabenex.ads.core.space.domain.adapter.cached
import com.drabenex.ads.core.space.domain.tracking.InternalTrackingService
import com.drabenex.ads.core.space.domain.tracking.TrackedEvent
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.adapter.mask.adsWithBackgroundMask
import com.drabenex.ads.google.admob.AdmobAdMediatorStatus
import com.drabenex.ads.google.admob.AdmobServerSupport
import com.drabenex.ads.google.dfp.DfpServerSupport
import com.drabenex.ads.google.dfp.prebid.appmonet.AppMonetDFPConfiguration
import com.drabenex.ads.google.dfp.prebid.aps.ApsDfpConfiguration
import com.drabenex.ads.google.dfp.prebid.richaudience.RichAudienceConfiguration
import com.drabenex.ads.testserver.TestServerSupport

class XAdsBuilder(
        private val application: Application,
        private val adSpaceConfigurations: SyncAdSpaceConfigurations,
        private val cappingRuleRepository: SyncCappingRuleRepository,
        externalTrackingService: TrackingService,
        private val customSegmentProperties: CustomSegmentProperties = CustomSegmentProperties.emptySegmentProperties,
        internal val appMonetDFPConfiguration: AppMonetDFPConfiguration? = null,
        internal val apsDfpConfiguration: ApsDfpConfiguration? = null,
        internal val richAudienceConfiguration: RichAudienceConfiguration? = null,
        activity: Activity? = null,
        private val debug: Boolean = false,
        cappingNameStore: String = CAPPING_SHARED_PREFERENCES_NAME
) {

    /**
     * Created once per builder from the store name (the companion constant by default) and passed
     * unchanged to the module's configure call.
     */
    private val cappingRuleMetricStore: SimpleStore = CappingStoreBuilder(application, cappingNameStore).build()
    /**
     * The single instance that buildAdsConfigure configures and build() returns.
     */
    private var ads = AdsModule()
    private val trackingService: TrackingService

    init {
        // getInternalTrackingService returns its argument unchanged, so InternalTrackingService
        // receives the external service in both positions, together with a status service limited
        // to the Admob mediator.
        val internalTrackingService = getInternalTrackingService(externalTrackingService)
        trackingService = InternalTrackingService(internalTrackingService, externalTrackingService, DefaultAdNetworkStatusService(listOf(AdmobAdMediatorStatus())))
        // Without an activity, configuration is deferred through a lifecycle callback, because
        // buildServerList needs an Activity for Admob.
        if (activity == null) {
            application.scheduleOnFirstActivityCreation { buildAdsConfigure(it) }
        } else {
            buildAdsConfigure(activity)
        }
    }

    private fun buildAdsConfigure(activity: Activity) {
        ads.configure(
                application,
                adSpaceConfigurations,
                cappingRuleRepository,
                cappingRuleMetricStore,
                buildServerList(activity),
                customSegmentProperties,
                AdsModuleInitializationCallbackHandler(activity)
        )
    }

    fun build(): AdsModule = ads

    /**
     * Order of the list is Admob, DFP, then the test server.
     */
    private fun buildServerList(activity: Activity): List<ServerSupport> {
        return listOf(
                admobServerSupport(activity),
                dfpServerSupport(),
                testServerSupport()
        )
    }

    private fun testServerSupport() = TestServerSupport(trackingService)

    /**
     * DFP gets the application context rather than the activity; each prebid partner is added only
     * when its configuration is non-null.
     */
    private fun dfpServerSupport(): DfpServerSupport {
        val appContext = application.applicationContext
        return DfpServerSupport(appContext, trackingService, debug, {
            apsDfpConfiguration?.let { amazon(it.key) }
            richAudienceConfiguration?.let { richAudience() }
            appMonetDFPConfiguration?.let { appMonet(it.appId) }
            embedded { it.cached() }
            fullscreen { fullscreenAdAdapterFactory(it) }
        })
    }

    private fun admobServerSupport(activity: Activity): AdmobServerSupport {
        // Admob uses the same embedded and fullscreen adapter wrapping as DFP.
        return AdmobServerSupport(activity, trackingService, 2, debug) {
            embedded { it.cached() }
            fullscreen { fullscreenAdAdapterFactory(it) }
        }
    }

    /**
     * Wrapping order: buffered(2, INTERSTITIAL and BANNER) around the given factory, then the
     * background mask, with a never-expiring cache outermost.
     */
    internal fun fullscreenAdAdapterFactory(adAdapterFactory: AdAdapterFactory): AdAdapterFactory {
        val adapterWithMask = adAdapterFactory.buffered(2, setOf(AdType.INTERSTITIAL, AdType.BANNER)).adsWithBackgroundMask()
        return adapterWithMask.cached(ExpirationPolicies.never())
    }

    /**
     * The registered callback removes itself after its first use, so the action runs at most once
     * per registration.
     */
    private fun Application.scheduleOnFirstActivityCreation(onFirstActivityCreated: (Activity) -> Unit) {
        registerActivityLifecycleCallbacks(OnFirstActivityCreatedCallback(onFirstActivityCreated, this))
    }

    private fun getInternalTrackingService(externalTrackingService: TrackingService): TrackingService {
        return externalTrackingService
    }

    /**
     * Invoked with the server support that reported and an initialization flag; the flag is
     * ignored, and only an AdmobServerSupport trigger produces events. The activity's class name
     * is captured at construction.
     */
    inner class AdsModuleInitializationCallbackHandler(activity: Activity) : (ServerSupport, Boolean) -> Unit {

        private val triggerActivityName = activity.javaClass.name

        override fun invoke(trigger: ServerSupport, moduleInitialized: Boolean) {
            @Suppress("UNUSED_EXPRESSION")
            when (trigger) {
                is AdmobServerSupport -> {
                    // Statuses are read from a fresh AdmobAdMediatorStatus on each call; networks
                    // in states other than READY or NOT_READY appear in neither list.
                    val admobStatuses = AdmobAdMediatorStatus().networksStatus
                    val readyNetworks = admobStatuses.filter { it.state == AdNetworkState.READY }
                    val notReadyNetworks = admobStatuses.filter { it.state == AdNetworkState.NOT_READY }
                    // Names are collected into sets, so two READY entries named "A" and one
                    // NOT_READY "B" give ready = {A}, not_ready = {B}.
                    trackingService.track(TrackedEvent("ad_network_status",
                            mutableMapOf(
                                    "ready" to readyNetworks.map { it.name }.toSet(),
                                    "not_ready" to notReadyNetworks.map { it.name }.toSet(),
                                    "trigger" to triggerActivityName
                            )
                    ))
                    // One ad_network_error event per not-ready network; a null description is sent
                    // as an empty string.
                    notReadyNetworks.forEach {
                        trackingService.track(TrackedEvent("ad_network_error",
                                mutableMapOf(
                                        "ad_network" to it.name,
                                        "description" to (it.description ?: "")
                                )))
                    }
                }
            }
        }

    }



    private class OnFirstActivityCreatedCallback(private val onFirstActivityCreated: (Activity) -> Unit, private val application: Application) : Application.ActivityLifecycleCallbacks {

        /**
         * A null activity is skipped and the callback stays registered. The lifecycle callback
         * arrives on the main thread, where runOnUiThread runs the block immediately, so the
         * action and the unregistration happen before this method returns.
         */
        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
            activity?.apply {
                runOnUiThread {
                    onFirstActivityCreated(this)
                    application.unregisterActivityLifecycleCallbacks(this@OnFirstActivityCreatedCallback)
                }
            }
        }

        /**
         * The remaining lifecycle callbacks are intentionally empty.
         */
        override fun onActivityStarted(activity: Activity?) {
        }

        override fun onActivityResumed(activity: Activity?) {
        }

        override fun onActivityPaused(activity: Activity?) {
        }

        override fun onActivityStopped(activity: Activity?) {
        }

        override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
        }

        override fun onActivityDestroyed(activity: Activity?) {
        }

    }

    companion object {
        /**
         * Default store name used when the caller gives none.
         */
        const val CAPPING_SHARED_PREFERENCES_NAME = "ad_display_metrics"
    }

}
