/*
 * Exposes the current time in milliseconds through an interface, which SystemTimeService
 * implements.
 */
package com.drabenex.ads.metrics.domain

interface TimeService {
    val currentTimeMillis: Long
}
