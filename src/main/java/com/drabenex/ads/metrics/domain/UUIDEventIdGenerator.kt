/*
 * Produces event ids as random UUID strings, a new one on each call.
 */
package com.drabenex.ads.metrics.domain

import java.util.UUID

class UUIDEventIdGenerator : EventIdGenerator {
    override suspend fun invoke(): String = UUID.randomUUID().toString()
}
