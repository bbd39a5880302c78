/*
 * Background callback whose default body does nothing, so implementers may leave it out.
 */
package com.drabenex.ads.metrics.domain

interface LifecycleActionHandler {

    fun onBackground() {}

}
