/*
 * Presents a fullscreen ad adapter as an ad space bound to an activity. preload and show reinstall
 * the single inner observer on the adapter and then request a load or a show directly. There is no
 * pending-show handling here, and the tracking properties are applied only once, at construction.
 * The inner observer drops STATUS_READY and STATUS_NOT_READY events and forwards the rest to this
 * space's observers on the activity's UI thread. On DESTROYED both observer links are dropped, and
 * dispose only logs.
 */
package com.drabenex.ads.core.space.domain

import com.drabenex.ads.core.space.domain.XAdsActivityLifecycleCallbacks.ActivityLifecycleEvent
import com.drabenex.ads.core.space.domain.adapter.AdAdapter
import com.drabenex.ads.core.utils.ActivityLifecycleEventType
import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer
import java.util.Locale

class FullscreenLifecycleAwareAdSpace(
    private val adAdapter: AdAdapter,
    private val name: String,
    private val targetConfig: FullscreenAdTargetConfig
) : AdSpace, Observer<ActivityLifecycleEvent>, Observable<AdSpaceEvent> {

    private val observableSupport: ObservableSupport<AdSpaceEvent> = ObservableSupport()

    init {
        setSpaceTrackingPropertiesToAdapter()
    }

    private val adViewObserver: Observer<AdSpaceEvent> =
        DefaultObserver(this)

    fun registerCallbacks(activityCallback: XAdsActivityLifecycleCallbacks) {
        // The activity is used without a null check here and at runOnUiThread, so registration
        // always takes place.
        activityCallback.register(this, targetConfig.activity)
    }

    override fun status(): AdStatus {
        log("status")
        return adAdapter.requestStatus()
    }

    override fun preload() {
        log("load")
        takeAdapterOwnership()
        adAdapter.requestLoad(targetConfig)
    }

    override fun show() {
        log("show")
        takeAdapterOwnership()
        // No availability check is made; the adapter reports the outcome to observers only through
        // its events.
        adAdapter.showOn(targetConfig)

    }

    private fun takeAdapterOwnership() {
        setObserver()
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

    private fun createSpaceTrackingProperties() =
        targetConfig.customTrackingProperties + CustomTrackingProperties.from("space" to name)

    override fun dispose() {
        log("dispose")
    }

    private fun log(message: String) {
        AdsLogger.debug(logTag, message)
    }

    private val logTag: String
        get() = adAdapter.adConfig
            .run { "$server-$type" }
            .lowercase(Locale.US)


    override fun notify(event: ActivityLifecycleEvent) {
        when (event.type) {
            ActivityLifecycleEventType.DESTROYED -> {
                log("${ActivityLifecycleEventType.DESTROYED.name}: clearing observers")
                // The adapter is not detached here; only this space's observers and its link on
                // the adapter are dropped.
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

    private class DefaultObserver(val adSpace: FullscreenLifecycleAwareAdSpace) :
        Observer<AdSpaceEvent> {

        override fun notify(event: AdSpaceEvent) {
            // Status events are not forwarded to this space's observers
            if (event.hasAnyTypeOf(AdSpaceEventType.STATUS_READY, AdSpaceEventType.STATUS_NOT_READY))
                return

            // runOnUiThread runs the block at once when called on the UI thread and queues it
            // otherwise; observers receive a new event with the same type and adConfig.
            adSpace.targetConfig.activity.runOnUiThread {
                adSpace.observableSupport.notify(AdSpaceEvent(event.type, event.adConfig))
            }
        }
    }

}
