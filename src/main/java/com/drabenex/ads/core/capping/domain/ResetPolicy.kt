package com.drabenex.ads.core.capping.domain

/**
 * Decides when a display count starts again; onReset runs when it does. A simulated check leaves
 * the policy as it is.
 */
interface ResetPolicy {
    /**
     * With simulate true, onReset still runs when due, but the reset time stays.
     */
    fun check(currentTime: Long, simulate: Boolean, onReset: () -> Unit)
}
