/*
 * Lifecycle steps an ActivityLifecycleEvent can report for an activity.
 */
package com.drabenex.ads.core.utils

enum class ActivityLifecycleEventType {
    CREATED,
    PAUSED,
    RESUMED,
    STARTED,
    STOPPED,
    DESTROYED,
    STATE_SAVED
}
