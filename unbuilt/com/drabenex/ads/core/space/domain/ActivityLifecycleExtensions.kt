/*
 * Ties an ad space's disposal to the monitored activity's DESTROYED event; a null receiver
 * registers nothing and is returned as is, so the call can be chained on a nullable space.
 */
package com.drabenex.ads.core.space.domain

import com.drabenex.ads.core.utils.ActivityLifecycleEvent
import com.drabenex.ads.core.utils.ActivityLifecycleEventType
import com.drabenex.ads.core.utils.ActivityLifecycleMonitor
import com.drabenex.ads.core.utils.Observer

fun AdSpace?.lifecycleManagedBy(lifecycleMonitor: ActivityLifecycleMonitor): AdSpace? {
    if (this != null) {
        lifecycleMonitor.register(object : Observer<ActivityLifecycleEvent> {
            override fun notify(event: ActivityLifecycleEvent) {
                if (event.type == ActivityLifecycleEventType.DESTROYED) {
                    // The labelled this refers to the AdSpace receiver, because a plain this here
                    // would be the anonymous observer.
                    this@lifecycleManagedBy.dispose()
                }
            }
        })
    }
    return this
}
