/*
 * Forwards Android activity lifecycle callbacks to observers registered for each activity.
 * Observers are grouped in one ObservableSupport per activity, keyed by the activity's toString().
 * A group is created on the first register and discarded once DESTROYED has been delivered.
 * Paused, stopped, started, resumed and destroyed callbacks become events carrying a weak
 * reference to the activity; created and save-state callbacks are ignored.
 */
package com.drabenex.ads.core.space.domain

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.drabenex.ads.core.utils.ActivityLifecycleEventType
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

class XAdsActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    /**
     * Concurrent map from an activity's toString() to the observers for that activity; an entry
     * exists only between the first register and that activity's destruction.
     */
    private val observables =
        ConcurrentHashMap<String, ObservableSupport<ActivityLifecycleEvent>>()

    fun register(observer: Observer<ActivityLifecycleEvent>, activity: Activity) {
        // Creates the group on first registration only, so later registrations for the same
        // activity add to the existing observers.
        if (observable(activity) == null)
            observables[activity.toString()] = ObservableSupport()

        observable(activity)?.addObserver(observer)
    }

    //activity lifecycle methods

    override fun onActivityPaused(activity: Activity) {
        notifyEvent(activity, ActivityLifecycleEventType.PAUSED)
    }

    override fun onActivityStopped(activity: Activity) {
        notifyEvent(activity, ActivityLifecycleEventType.STOPPED)
    }

    override fun onActivityStarted(activity: Activity) {
        notifyEvent(activity, ActivityLifecycleEventType.STARTED)
    }

    override fun onActivityResumed(activity: Activity) {
        notifyEvent(activity, ActivityLifecycleEventType.RESUMED)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // DESTROYED is delivered before clearing, so observers still see the final event; removing
        // the entry afterwards stops the map holding finished activities.
        notifyEvent(activity, ActivityLifecycleEventType.DESTROYED)
        observable(activity)?.clearObservers()
        observables.remove(activity.toString())
    }


    //noops

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {}

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    //private methods

    private fun notifyEvent(activity: Activity, event: ActivityLifecycleEventType) {
        // Activities with no registered observer have no entry, so their callbacks produce no
        // event.
        observable(activity)?.notify(
            ActivityLifecycleEvent(
                event, WeakReference(activity)
            )
        )
    }

    private fun observable(activity: Activity) = observables[activity.toString()]

    /**
     * The activity is held weakly, so an observer that keeps an event does not keep the activity
     * alive.
     */
    data class ActivityLifecycleEvent(
        val type: ActivityLifecycleEventType,
        val activity: WeakReference<Activity>
    )
}
