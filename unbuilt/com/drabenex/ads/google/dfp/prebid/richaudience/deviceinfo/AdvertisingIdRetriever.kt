/*
 * Starts a one-time background lookup of the Google advertising id and exposes it through a
 * non-blocking supplier. fetchAdvertisingId must be called first, and the supplier returns an
 * empty string until the stored Deferred completes. Limited ad tracking, a null id or a lookup
 * exception also yield an empty string.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience.deviceinfo

import android.content.Context

import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.google.dfp.prebid.richaudience.Constants
import com.google.android.gms.ads.identifier.AdvertisingIdClient

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class AdvertisingIdRetriever {

    /**
     * Null until the first fetch, then holds the one shared lookup.
     */
    private var advertisingId: Deferred<String>? = null

    @Synchronized
    fun fetchAdvertisingId(context: Context) {
        // Because the method is synchronized, concurrent callers cannot start a second lookup.
        if (advertisingId == null) {
            AdsLogger.info(Constants.logTag) { "Retrieving advertising id..." }
            advertisingId = GlobalScope.async { retrieveAdvertisingId(context) ?: "" }
        }
    }

    private fun retrieveAdvertisingId(context: Context): String? {
        val advertisingId = try {
            AdvertisingIdClient.getAdvertisingIdInfo(context).let { if (it.isLimitAdTrackingEnabled) "" else it.id }
        } catch (exception: Exception) {
            AdsLogger.error(Constants.logTag, "Failed to retrieve advertising id", exception)
            ""
        }

        AdsLogger.info(Constants.logTag) { "Advertising id is [$advertisingId]" }

        return advertisingId
    }

    // Yields an empty id until the asynchronous fetch has completed.
    @ExperimentalCoroutinesApi
    fun getSupplier(): () -> String = { advertisingId?.takeIf { it.isCompleted }?.getCompleted() ?: "" }

}
