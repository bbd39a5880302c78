/*
 * Builds display bid requests for one fixed ad size and fills every request from the device values
 * that its base class gathered.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

import android.content.Context
import com.drabenex.ads.google.dfp.prebid.richaudience.http.BidRequest
import com.drabenex.ads.google.dfp.prebid.richaudience.http.Size

internal class DisplayRequestBuilder(
    context: Context,
    gatewayConfiguration: GatewayConfiguration,
    private val width: Int,
    private val height: Int
) : BidRequestBuilder(
    context,
    gatewayConfiguration
) {

    override fun requestBuilder(): () -> BidRequest {
        // This body runs on every call, so ifaSupplier is read again each time, and a request made
        // after the ID fetch finishes carries the id; for a 320x50 banner, sizes is [Size(320,
        // 50)].
        return {
            // The remaining request fields keep their defaults
            BidRequest(
                gatewayConfiguration.pid,
                sizes = listOf(Size(width = width, height = height)),
                ifa = ifaSupplier.invoke(),
                userAgent = userAgent,
                deviceModel = deviceModel,
                deviceMake = deviceMake,
                deviceOSV = deviceOperatingSystem,
                deviceHWK = deviceHardwareVersion
            )
        }
    }
}
