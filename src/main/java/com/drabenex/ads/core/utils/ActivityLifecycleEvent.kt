/*
 * Pairs one activity with the lifecycle step it just went through.
 */
package com.drabenex.ads.core.utils

import android.app.Activity

data class ActivityLifecycleEvent(val type: ActivityLifecycleEventType, val activity: Activity)
