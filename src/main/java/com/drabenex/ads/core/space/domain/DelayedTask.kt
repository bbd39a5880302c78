package com.drabenex.ads.core.space.domain

/**
 * Runs tasks after a delay; cancel drops every task still pending.
 */
interface DelayedTask {
    fun start(delayMillis: Long, task: () -> Unit)
    /**
     * Drops every pending task at once; there is no per-task cancel.
     */
    fun cancel()
}
