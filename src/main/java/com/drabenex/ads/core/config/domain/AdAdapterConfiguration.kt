/*
 * Gives adapter settings an id, server, type and string extras, with checked and required lookups
 * of extras.
 */
package com.drabenex.ads.core.config.domain

import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.core.utils.AdsLoggerTag

interface AdAdapterConfiguration {

    val id: String
    val server: String
    val type: String
    val extras: Map<String, String>

    fun containsExtraParam(name: String) = extras.containsKey(name)

    fun getRequiredExtraParam(name: String): String {
        // A missing key is logged under the adapter-config tag, then thrown as RuntimeException.
        return extras[name] ?: run {
            val message = "Missing extra param $name"
            AdsLogger.error(AdsLoggerTag.custom("adapter-config"), message)
            throw RuntimeException(message)
        }
    }
}
