package com.drabenex.ads.google

import com.drabenex.ads.core.utils.AdsLogger

/**
 * Runs the block on the class when it is on the class path; otherwise only logs that the named
 * SDK is not available and gives null.
 */
fun <R> whenClassAvailable(name: String, className: String, block: Class<*>.() -> R): R? {
    val clazz = try {
        // forName also initialises the class, running its static initialisers here.
        Class.forName(className)
    } catch (e: ClassNotFoundException) {
        AdsLogger.info("google") { "$name is not available" }
        // Only ClassNotFoundException is caught; other loading errors reach the caller.
        return null
    }
    return clazz.block()
}
