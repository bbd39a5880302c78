/*
 * Looks up the device advertising id once in the background and hands out a non-blocking supplier
 * for it. fetchAdvertisingId starts the lookup, retrieveAdvertisingId runs the blocking query, and
 * the function from getSupplier returns the result only after it has finished, or an empty string
 * otherwise.
 */
package com.drabenex.ads.metrics.domain

import android.content.Context

import com.drabenex.ads.core.utils.AdsLogger
import com.google.android.gms.ads.identifier.AdvertisingIdClient

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class AdvertisingIdRetriever {

    private val logTag = "device"
    private var advertisingId: Deferred<String>? = null

    @Synchronized
    fun fetchAdvertisingId(context: Context) {
        // Synchronized null check, so repeated calls reuse the first lookup.
        if (advertisingId == null) {
            AdsLogger.info(logTag) { "Retrieving advertising id..." }
            advertisingId = GlobalScope.async {
                retrieveAdvertisingId(context) ?: ""
            }
        }
    }

    private fun retrieveAdvertisingId(context: Context): String? {
        var retrievedAdvertisingId: String? = ""
        try {
            val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            // When ad tracking is limited, the id is not read and the starting value is returned.
            if (!advertisingIdInfo.isLimitAdTrackingEnabled) {
                retrievedAdvertisingId = advertisingIdInfo.id
            }
        } catch (e: Exception) {
            AdsLogger.error(logTag, "Failed to retrieve advertising id", e)
        }
        AdsLogger.info(logTag) { "Advertising id is [$retrievedAdvertisingId]" }
        return retrievedAdvertisingId
    }

    @ExperimentalCoroutinesApi
    fun getSupplier(): () -> String {
        // Reads advertisingId on every call, so a supplier created before fetching still picks up
        // a later lookup.
        return { advertisingId?.takeIf { it.isCompleted }?.getCompleted() ?: "" }
    }

}
