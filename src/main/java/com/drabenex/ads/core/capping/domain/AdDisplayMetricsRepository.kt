package com.drabenex.ads.core.capping.domain

interface AdDisplayMetricsRepository {
    fun findAll(): List<AdDisplayMetrics>
    fun update(displayMetrics: List<AdDisplayMetrics>)
}
