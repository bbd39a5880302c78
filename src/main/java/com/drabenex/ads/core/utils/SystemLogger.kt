/*
 * Logger that writes every level to standard output as "tag -> message", with no level marker and
 * no filtering.
 */
package com.drabenex.ads.core.utils

internal class SystemLogger : Logger {
    override fun debug(tag: String, msg: String) {
        println("$tag -> $msg")
    }

    /**
     * The lambda runs on every call, so the lazy variant saves no work here.
     */
    override fun debug(tag: String, lazyMsg: () -> String) {
        val msg = lazyMsg()
        println("$tag -> $msg")
    }

    override fun info(tag: String, msg: String) {
        println("$tag -> $msg")
    }

    override fun info(tag: String, lazyMsg: () -> String) {
        val msg = lazyMsg()
        println("$tag -> $msg")
    }

    /**
     * The throwable is printed through its toString, which gives the text null when none was
     * passed; no stack trace is written.
     */
    override fun warn(tag: String, msg: String, throwable: Throwable?) {
        println("$tag -> $msg : $throwable")
    }

    override fun error(tag: String, msg: String, throwable: Throwable?) {
        println("$tag -> $msg : $throwable")
    }
}
