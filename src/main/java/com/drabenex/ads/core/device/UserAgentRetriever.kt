/*
 * Retrieves the WebView User-Agent string once, in the background on the main dispatcher, and
 * exposes it through a supplier that never blocks. fetchUserAgent must run first to start
 * retrieval. Until retrieval has finished, or if it failed, the supplier yields an empty string.
 */
package com.drabenex.ads.core.device

import android.content.Context
import android.webkit.WebView
import com.drabenex.ads.core.utils.AdsLogger
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class UserAgentRetriever {

    private var userAgent: Deferred<String>? = null
    private val logTag = "device"

    @Synchronized
    fun fetchUserAgent(context: Context) {
        if (userAgent == null) {
            AdsLogger.info(logTag) { "Retrieving User-Agent..." }
            // Uses Dispatchers.Main because a WebView must be created on the UI thread. The null
            // check under @Synchronized means concurrent callers start at most one retrieval.
            userAgent = GlobalScope.async(Dispatchers.Main) { retrieveUserAgent(context) }
        }
    }

    private fun retrieveUserAgent(context: Context): String {
        val retrievedUserAgent = try {
            val webView = WebView(context)
            val webSettings = webView.settings
            webSettings.userAgentString
        } catch (e: RuntimeException) {
            AdsLogger.error(logTag, "Failed to retrieve user agent", e)
            ""
        }
        AdsLogger.info(logTag) { "User-Agent is [$retrievedUserAgent]" }
        return retrievedUserAgent
    }

    val supplier: () -> String
        get() = { userAgent?.takeIf { it.isCompleted }?.getCompleted().orEmpty() }
}
