package com.drabenex.ads.core.utils

/**
 * Reports errors that are handled but should still be known about.
 */
interface CrashLogger {
    /**
     * For handled errors; the caller carries on after logging.
     */
    fun logError(throwable: Throwable)
}
