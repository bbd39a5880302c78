/*
 * Contract for receiving events of one type.
 */
package com.drabenex.ads.core.utils

interface Observer<T> {
    fun notify(event: T)
}
