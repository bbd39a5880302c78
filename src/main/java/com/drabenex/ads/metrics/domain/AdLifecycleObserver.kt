/*
 * Calls onBackground on every handler in lifecycleActions, in list order, whenever an observed
 * lifecycle reaches ON_STOP.
 */
package com.drabenex.ads.metrics.domain

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class AdLifecycleObserver : LifecycleObserver {

    val lifecycleActions = mutableListOf<LifecycleActionHandler>()

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        lifecycleActions.forEach { it.onBackground() }
    }

}
