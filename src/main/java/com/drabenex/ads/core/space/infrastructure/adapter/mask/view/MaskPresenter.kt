package com.drabenex.ads.core.space.infrastructure.adapter.mask.view

import com.drabenex.ads.core.space.domain.DelayedTask
import com.drabenex.ads.core.utils.ActivityLifecycleEvent
import com.drabenex.ads.core.utils.ActivityLifecycleEventType
import com.drabenex.ads.core.utils.ActivityLifecycleMonitor
import com.drabenex.ads.core.utils.Observer

class MaskPresenter(
    private val view: MaskContract.View,
    private val task: DelayedTask,
    private val activityLifecycleMonitor: ActivityLifecycleMonitor,
    private val minShowTimeInMillis: Long
) : MaskContract.Presenter {

    /**
     * Click registration and close-label handling both start when the view is attached.
     */
    override fun onViewAttached() {
        registerOnClickListener()
        showCloseLabel()
    }

    private fun showCloseLabel() {
        addEventHandler(minShowTimeInMillis)
    }

    private fun registerOnClickListener() {
        // With a positive minimum show time, clicks are ignored until the delay elapses; zero or
        // negative enables them at once.
        if (minShowTimeInMillis > 0)
            registerOnClickListenerWithDelay(minShowTimeInMillis)
        else
            view.registerOnClickListener()
    }

    fun scheduleShowCloseLabelWithDelay(delayMillis: Long) {
        task.start(delayMillis) { view.showCloseLabel() }
    }

    /**
     * On RESUMED clicks are registered and the label is shown after the full minimum time again; on
     * PAUSED it is hidden and the pending tasks cancelled, so time spent paused does not count.
     */
    private fun addEventHandler(minShowTimeInMillis: Long) {
        activityLifecycleMonitor.start()
        activityLifecycleMonitor.register(object : Observer<ActivityLifecycleEvent> {
            override fun notify(event: ActivityLifecycleEvent) {
                when (event.type) {
                    ActivityLifecycleEventType.RESUMED -> {
                        registerOnClickListener()
                        scheduleShowCloseLabelWithDelay(minShowTimeInMillis)
                    }
                    ActivityLifecycleEventType.PAUSED -> hideCloseLabelAndCancelTimer()
                    else -> {
                        //do nothing
                    }
                }
            }
        })
    }

    /**
     * Cancelling also drops a still-pending click registration, since both use the same task;
     * RESUMED schedules it again.
     */
    private fun hideCloseLabelAndCancelTimer() {
        task.cancel()
        view.hideCloseLabel()
    }

    private fun registerOnClickListenerWithDelay(delayMillis: Long) {
        task.start(delayMillis) {
            view.registerOnClickListener()
        }
    }
}
