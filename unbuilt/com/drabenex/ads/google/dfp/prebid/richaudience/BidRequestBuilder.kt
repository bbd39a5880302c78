/*
 * Gathers the device facts a bid request needs, once, at construction, and leaves the shape of the
 * request to subclasses. Construction starts the advertising ID fetch and reads the user agent,
 * model, maker, OS version and hardware version. The lambdas that subclasses return copy these
 * stored values into each request.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

import android.content.Context
import com.drabenex.ads.google.dfp.prebid.richaudience.deviceinfo.AdvertisingIdRetriever
import com.drabenex.ads.google.dfp.prebid.richaudience.deviceinfo.DeviceInformationRetriever
import com.drabenex.ads.google.dfp.prebid.richaudience.deviceinfo.UserAgentRetriever
import com.drabenex.ads.google.dfp.prebid.richaudience.http.BidRequest
import kotlinx.coroutines.ExperimentalCoroutinesApi

internal abstract class BidRequestBuilder(
    context: Context,
    val gatewayConfiguration: GatewayConfiguration
) {

    /**
     * Kotlin initialises properties in declaration order, so this must stay above the device
     * fields that read from it.
     */
    private val deviceInformationRetriever = DeviceInformationRetriever()
    private val advertisingIdRetriever by lazy { AdvertisingIdRetriever() }

    /**
     * The advertising ID fetch starts here at construction; the supplier is read later, so it
     * returns an empty id if the fetch has not finished.
     */
    val ifaSupplier: () -> String = buildIfaSupplier(context)
    val userAgent: String = UserAgentRetriever().retrieve(context)
    val deviceModel = deviceInformationRetriever.model()
    val deviceMake = deviceInformationRetriever.maker()
    val deviceOperatingSystem = deviceInformationRetriever.operatingSystemVersion()
    val deviceHardwareVersion = deviceInformationRetriever.hardwareVersion()

    @ExperimentalCoroutinesApi
    private fun buildIfaSupplier(context: Context): () -> String {
        advertisingIdRetriever.fetchAdvertisingId(context)
        return advertisingIdRetriever.getSupplier()
    }

    /**
     * Returns a function rather than a request, so a gateway can build a new request on each call
     * and read the advertising id at that moment.
     */
    abstract fun requestBuilder(): () -> BidRequest
}
