/*
 * Produces ids by pre-incrementing a counter, so the default start of 0 yields "1", then "2".
 */
package com.drabenex.ads.metrics.domain

class SequentialEventIdGenerator(private var initial: Int = 0) : EventIdGenerator {
    override suspend fun invoke(): String = (++initial).toString()
}
