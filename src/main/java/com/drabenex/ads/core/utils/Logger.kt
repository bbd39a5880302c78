/*
 * Logging contract with a tag on every call, and a throwable that is optional for warnings and
 * errors.
 */
package com.drabenex.ads.core.utils

interface Logger {
    fun debug(tag: String, msg: String)

    /**
     * The lambda lets an implementation skip building the message.
     */
    fun debug(tag: String, lazyMsg: () -> String)

    fun info(tag: String, msg: String)

    fun info(tag: String, lazyMsg: () -> String)

    fun warn(tag: String, msg: String, throwable: Throwable? = null)

    fun error(tag: String, msg: String, throwable: Throwable? = null)
}
