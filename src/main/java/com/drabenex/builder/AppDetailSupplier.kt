/*
 * Exposes app id and version, and isPro stays false unless overridden.
 */
package com.drabenex.builder

interface AppDetailSupplier {

    val appId: String

    val appVersion: String

    val isPro: Boolean
        get() = false

}
