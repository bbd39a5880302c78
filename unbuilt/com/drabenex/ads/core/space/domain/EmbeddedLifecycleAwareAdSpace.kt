/*
 * Presents an embedded ad adapter as an ad space that loads into a target view group. preload and
 * show both reinstall the single inner observer on the adapter and reapply the tracking properties
 * before they act. show displays the ad at once when the adapter reports AVAILABLE; otherwise it
 * requests a load and sets pendingShow, and the inner observer shows the ad when LOADED arrives.
 * Adapter events are re-posted to this space's own observers on the target view's thread. On
 * DESTROYED the adapter is detached and both observer links are dropped.
 */
package com.drabenex.ads.core.space.domain

import com.drabenex.ads.core.space.domain.XAdsActivityLifecycleCallbacks.ActivityLifecycleEvent
import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapter
import com.drabenex.ads.core.utils.ActivityLifecycleEventType
import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer
import java.util.Locale

class EmbeddedLifecycleAwareAdSpace(
    private val adAdapter: IEmbeddedAdapter,
    private val name: String,
    private val targetConfig: EmbeddedAdTargetConfig,
    private val observableSupport: ObservableSupport<AdSpaceEvent> = ObservableSupport()
) : AdSpace, Observer<ActivityLifecycleEvent>, Observable<AdSpaceEvent> {

    init {
        // Setting the properties at construction lets the adapter carry the space name even before
        // preload or show.
        setSpaceTrackingPropertiesToAdapter()
    }

    // Set when show was requested before the ad was loaded; the ad is shown once it loads
    private var pendingShow = false

    /**
     * A single instance per space, so setObserver and the DESTROYED handler add and remove the
     * same object.
     */
    private val adViewObserver: Observer<AdSpaceEvent> =
        DefaultObserver(this)

    fun registerCallbacks(activityCallback: XAdsActivityLifecycleCallbacks) {
        // With a null activity nothing is registered, so the DESTROYED cleanup never runs for this
        // space.
        targetConfig.activity?.let {
            activityCallback.register(this, it)
        }
    }

    override fun status(): AdStatus {
        log("status")
        return adAdapter.status()
    }

    private fun isAvailable() = status() == AdStatus.AVAILABLE

    override fun preload() {
        log("load")
        setObserver()
        setSpaceTrackingPropertiesToAdapter()
        adAdapter.requestLoad(targetConfig)
    }

    override fun show() {
        log("show")
        setObserver()
        setSpaceTrackingPropertiesToAdapter()
        showIfNeeded()
    }

    private fun showIfNeeded() {
        if (isAvailable()) {
            trackIntentionShow()
            showAdapter()
        } else {
            // The flag is set before requestLoad so that a LOADED event delivered during that call
            // still triggers showAdapter; the show intention is tracked in both branches.
            pendingShow = true
            adAdapter.requestLoad(targetConfig)
            trackIntentionShow()
        }
    }

    private fun trackIntentionShow() {
        adAdapter.trackIntentionShow()
    }

    private fun showAdapter() {
        // Clearing the flag first stops later LOADED events, for example from a preload, from
        // showing the ad again.
        pendingShow = false
        adAdapter.showOn(targetConfig)
    }

    private fun setObserver() {
        // Clearing first keeps adViewObserver registered only once across repeated preload and
        // show calls.
        adAdapter.clearObservers()
        adAdapter.addObserver(adViewObserver)
    }

    private fun setSpaceTrackingPropertiesToAdapter() {
        adAdapter.setCustomProperties(createSpaceTrackingProperties())
    }

    /**
     * For example, the name "home" gives the config's properties plus space=home.
     */
    private fun createSpaceTrackingProperties() =
        targetConfig.customTrackingProperties + CustomTrackingProperties.from("space" to name)

    override fun dispose() {
        adAdapter.dispose()
    }

    private fun log(message: String) {
        AdsLogger.debug(logTag, message)
    }

    /**
     * Recomputed on every read; server "Admob" with type "Banner" gives "admob-banner". Locale.US
     * avoids locale-specific case mapping.
     */
    private val logTag: String
        get() = adAdapter.adConfiguration
            .run { "$server-$type" }
            .lowercase(Locale.US)


    override fun notify(event: ActivityLifecycleEvent) {
        when (event.type) {
            ActivityLifecycleEventType.DESTROYED -> {
                log("${ActivityLifecycleEventType.DESTROYED.name}: clearing observers")
                // The order is: detach the adapter, drop this space's observers, then unhook
                // adViewObserver so that later adapter events are no longer forwarded.
                adAdapter.detach()
                clearObservers()
                adAdapter.removeObserver(adViewObserver)
            }
            else -> Unit
        }
    }

    override fun addObserver(observer: Observer<AdSpaceEvent>) {
        observableSupport.addObserver(observer)
    }

    override fun clearObservers() {
        observableSupport.clearObservers()
    }

    override fun removeObserver(observer: Observer<AdSpaceEvent>) {
        observableSupport.removeObserver(observer)
    }

    private class DefaultObserver(val adSpace: EmbeddedLifecycleAwareAdSpace) :
        Observer<AdSpaceEvent> {

        override fun notify(event: AdSpaceEvent) {
            // Forward adapter events to this space's observers on the target view's thread
            adSpace.targetConfig.targetViewGroup.post {
                // The notification runs later from the view's message queue, as a new AdSpaceEvent
                // built from the same type and adConfig.
                adSpace.observableSupport.notify(AdSpaceEvent(event.type, event.adConfig))
            }

            // This check runs at once on the calling thread rather than in the posted block, so
            // the ad can be shown before observers hear of the load.
            if (event.has(AdSpaceEventType.LOADED) && adSpace.pendingShow) {
                adSpace.showAdapter()
            }
        }
    }

}
