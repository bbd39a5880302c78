package com.drabenex.ads.core.space.infrastructure

import android.os.Handler
import android.os.Looper
import com.drabenex.ads.core.space.domain.DelayedTask

/**
 * Runs the tasks on the main looper; several may be pending at once.
 */
class OldDefaultDelayedTaskHandler : DelayedTask {
    /**
     * Bound to the main looper, so tasks run on the UI thread whoever calls start.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun start(delayMillis: Long, task: () -> Unit) {
        handler.postDelayed(task, delayMillis)
    }

    override fun cancel() {
        // A null token removes everything this handler posted, not other handlers' work.
        handler.removeCallbacksAndMessages(null)
    }
}
