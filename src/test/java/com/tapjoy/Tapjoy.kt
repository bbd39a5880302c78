package com.tapjoy

/** The Tapjoy SDK's entry point as the initializer finds it on the class path; remembers the flag. */
object Tapjoy {
    /**
     * Stays null until setDebugEnabled runs, so a missing call is visible.
     */
    var debugEnabled: Boolean? = null

    @JvmStatic
    fun setDebugEnabled(debug: Boolean) {
        debugEnabled = debug
    }
}
