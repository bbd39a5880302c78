package com.drabenex.ads.core.capping.domain

/**
 * A trigger group is identified by its whole set of triggers.
 */
interface AdDisplayMetricsRepository {
    fun findAll(): List<AdDisplayMetrics>
    /** Stores these trigger groups and keeps the stored groups of other triggers. */
    fun update(displayMetrics: List<AdDisplayMetrics>)
}
