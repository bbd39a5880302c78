/*
 * Sets Tapjoy's debug flag on construction by reflectively invoking the static
 * setDebugEnabled(boolean) method.
 */
package com.drabenex.ads.google

class TapjoyNetworkInitializer(debug: Boolean) {
    init {
        whenClassAvailable("Tapjoy", "com.tapjoy.Tapjoy") {
            val method = getMethod("setDebugEnabled", Boolean::class.java)
            method.invoke(null, debug)
        }
    }
}
