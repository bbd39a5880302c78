/*
 * Contract for pushing events of one type to a receiver.
 */
package com.drabenex.ads.core.utils

interface EventPublisher<T> {
    fun notify(event: T)
}
