package com.drabenex.ads.core.utils

/**
 * Logging facade of the ads SDK; every call goes to [logger], by default the SystemLogger.
 */
object AdsLogger {
    /**
     * Replaceable at runtime; every call below reads the current value.
     */
    @JvmStatic
    var logger: Logger = SystemLogger()

    @JvmStatic
    fun debug(tag: String, msg: String) = logger.debug(tag, msg)

    /**
     * The lambda goes on unevaluated; the Logger decides whether to build it.
     */
    @JvmStatic
    fun debug(tag: String, lazyMsg: () -> String) = logger.debug(tag, lazyMsg)

    @JvmStatic
    fun info(tag: String, msg: String) = logger.info(tag, msg)

    @JvmStatic
    fun info(tag: String, lazyMsg: () -> String) = logger.info(tag, lazyMsg)

    /**
     * Without JvmOverloads, Java callers see only the full signature, throwable included.
     */
    @JvmStatic
    fun warn(tag: String, msg: String, throwable: Throwable? = null) = logger.warn(tag, msg, throwable)

    @JvmStatic
    fun error(tag: String, msg: String, throwable: Throwable? = null) = logger.error(tag, msg, throwable)
}
