/*
 * Forwards activity lifecycle events to the Chartboost SDK. lifecycleManagedBy registers one
 * observer on the given monitor; for STARTED, RESUMED, PAUSED, STOPPED and DESTROYED events it
 * calls the matching Chartboost callback with that event's activity, and it ignores any other
 * event type.
 */
package com.drabenex.admob.dfp.chartboost

import com.chartboost.sdk.Chartboost
import com.drabenex.ads.core.utils.ActivityLifecycleEvent
import com.drabenex.ads.core.utils.ActivityLifecycleEventType
import com.drabenex.ads.core.utils.ActivityLifecycleMonitor
import com.drabenex.ads.core.utils.Observer

object ChartBoostExtensions {
    /**
     * The observer is an anonymous object and no reference to it is kept, so it cannot be
     * unregistered through this object.
     */
    fun lifecycleManagedBy(lifecycleMonitor: ActivityLifecycleMonitor) {
        lifecycleMonitor.register(object : Observer<ActivityLifecycleEvent> {
            override fun notify(event: ActivityLifecycleEvent) {
                when (event.type) {
                    ActivityLifecycleEventType.STARTED -> Chartboost.onStart(event.activity)
                    ActivityLifecycleEventType.RESUMED -> Chartboost.onResume(event.activity)
                    ActivityLifecycleEventType.PAUSED -> Chartboost.onPause(event.activity)
                    ActivityLifecycleEventType.STOPPED -> Chartboost.onStop(event.activity)
                    ActivityLifecycleEventType.DESTROYED -> Chartboost.onDestroy(event.activity)
                    else -> Unit
                }
            }

        })
    }
}
