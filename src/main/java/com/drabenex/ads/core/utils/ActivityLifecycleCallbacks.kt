/*
 * Narrows application-wide activity lifecycle callbacks to one activity and forwards each matching
 * callback to onEvent as an ActivityLifecycleEvent. Every override runs the same two steps:
 * isTarget filters the reported activity, then notifyEvent logs and calls onEvent with the stored
 * activity and the matching event type.
 */
package com.drabenex.ads.core.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityLifecycleCallbacks(
        private val activity: Activity,
        private val onEvent: (ActivityLifecycleEvent) -> Unit
) : Application.ActivityLifecycleCallbacks {

    /**
     * Matches by hashCode, with a null activity counted as 0, so callbacks reported for other
     * activities of the application are dropped.
     */
    private fun isTarget(activity: Activity?): Boolean {
        return this.activity.hashCode() == (activity?.hashCode() ?: 0)
    }

    /**
     * Always passes the constructor's activity, not the instance the callback reported.
     */
    private fun notifyEvent(type: ActivityLifecycleEventType) {
        AdsLogger.debug("lifecycle", "Event $type for $activity")
        onEvent.invoke(ActivityLifecycleEvent(type, activity))
    }

    override fun onActivityPaused(activity: Activity?) {
        if (isTarget(activity))
            notifyEvent(ActivityLifecycleEventType.PAUSED)
    }

    override fun onActivityResumed(activity: Activity?) {
        if (isTarget(activity))
            notifyEvent(ActivityLifecycleEventType.RESUMED)
    }

    override fun onActivityStarted(activity: Activity?) {
        if (isTarget(activity))
            notifyEvent(ActivityLifecycleEventType.STARTED)
    }

    override fun onActivityDestroyed(activity: Activity?) {
        if (isTarget(activity))
            notifyEvent(ActivityLifecycleEventType.DESTROYED)
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
        if (isTarget(activity))
            notifyEvent(ActivityLifecycleEventType.STATE_SAVED)
    }

    override fun onActivityStopped(activity: Activity?) {
        if (isTarget(activity))
            notifyEvent(ActivityLifecycleEventType.STOPPED)
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        if (isTarget(activity))
            notifyEvent(ActivityLifecycleEventType.CREATED)
    }
}
