/*
 * Builds lowercase log tags from a server, an ad type and a network, joining them in the form
 * server-type/network.
 */
package com.drabenex.ads.core.utils

import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.config.domain.AdType

import java.util.Locale

/**
 * Locale.US keeps lowercasing the same on every device, so a tag never changes with the user's
 * language.
 */
object AdsLoggerTag {
    @JvmStatic
    fun from(adServer: AdServer, adType: AdType, network: String): String =
        "$adServer-${adType.type}/$network".lowercase(Locale.US)

    @JvmStatic
    fun from(adServer: AdServer, adType: AdType): String =
        "$adServer-${adType.type}".lowercase(Locale.US)

    @JvmStatic
    fun from(adServer: AdServer, network: String): String =
        "$adServer/$network".lowercase(Locale.US)

    @JvmStatic
    fun from(adServer: AdServer): String =
        adServer.toString().lowercase(Locale.US)

    @JvmStatic
    fun custom(tag: String): String =
        tag.lowercase(Locale.US)
}
