/*
 * Suspendable function object, invoked as generator(), that produces an event id.
 */
package com.drabenex.ads.metrics.domain

interface EventIdGenerator {
    suspend operator fun invoke(): String
}
