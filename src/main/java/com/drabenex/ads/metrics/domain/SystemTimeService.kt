/*
 * Supplies wall-clock time, read from System.currentTimeMillis again on every access.
 */
package com.drabenex.ads.metrics.domain

class SystemTimeService : TimeService {
    override val currentTimeMillis: Long
        get() = System.currentTimeMillis()
}
