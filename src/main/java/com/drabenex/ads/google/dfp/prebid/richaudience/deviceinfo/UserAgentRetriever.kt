/*
 * Gets the system default WebView User-Agent and logs it; a RuntimeException from WebSettings is
 * logged and turned into an empty string, so callers get a non-null value.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience.deviceinfo

import android.content.Context
import android.webkit.WebSettings

import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.google.dfp.prebid.richaudience.Constants

class UserAgentRetriever {

    fun retrieve(context: Context): String {
        val userAgent = try {
            WebSettings.getDefaultUserAgent(context)
        } catch (exception: RuntimeException) {
            AdsLogger.error(Constants.logTag, "Failed to retrieve User-Agent", exception)
            ""
        }

        AdsLogger.info(Constants.logTag) { "User-Agent is [$userAgent]" }

        return userAgent
    }

}
