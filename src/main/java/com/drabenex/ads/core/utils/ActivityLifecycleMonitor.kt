/*
 * Ties one activity's lifecycle to a list of observers: start registers the callbacks with the
 * application, every matching event reaches each observer, and DESTROYED also detaches.
 */
package com.drabenex.ads.core.utils

import android.app.Activity
import android.app.Application

open class ActivityLifecycleMonitor(activity: Activity) {

    private var application: Application = activity.application

    /**
     * The lambda reads observableSupport only when invoked, after construction, so its later
     * declaration works; observers receive DESTROYED before they are cleared.
     */
    private var callbacks: ActivityLifecycleCallbacks = ActivityLifecycleCallbacks(activity) { event ->
        observableSupport.notify(event)
        if (event.type == ActivityLifecycleEventType.DESTROYED)
            detach()
    }

    val observableSupport = ObservableSupport<ActivityLifecycleEvent>()

    fun start() {
        application.registerActivityLifecycleCallbacks(callbacks)
    }

    fun register(observer: Observer<ActivityLifecycleEvent>) {
        observableSupport.addObserver(observer)
    }

    private fun detach() {
        observableSupport.clearObservers()
        application.unregisterActivityLifecycleCallbacks(callbacks)
    }

}
