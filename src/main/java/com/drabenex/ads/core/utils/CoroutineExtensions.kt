/*
 * Makes a dispatcher that runs each task it is given on the main thread after a fixed delay.
 */
package com.drabenex.ads.core.utils

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

fun createUIDelayedTaskDispatcher(
    delayInSeconds: Long
): (() -> Unit) -> Unit =
    { task -> GlobalScope.async(Dispatchers.Main) { delay(TimeUnit.SECONDS.toMillis(delayInSeconds)); task() } }
