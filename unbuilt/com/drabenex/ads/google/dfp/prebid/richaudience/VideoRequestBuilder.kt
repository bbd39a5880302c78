/*
 * Builds video bid requests. requestBuilder returns a function that assembles a new BidRequest
 * each time it is called, from the gateway's pid, the advertising id from ifaSupplier and device
 * fields inherited from BidRequestBuilder.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

import android.content.Context
import com.drabenex.ads.google.dfp.prebid.richaudience.http.BidRequest

internal class VideoRequestBuilder(
    context: Context,
    gatewayConfiguration: GatewayConfiguration
) : BidRequestBuilder(context, gatewayConfiguration) {

    override fun requestBuilder(): () -> BidRequest = {
        BidRequest(
            gatewayConfiguration.pid,
            ifa = ifaSupplier.invoke(),
            userAgent = userAgent,
            deviceModel = deviceModel,
            deviceMake = deviceMake,
            deviceOSV = deviceOperatingSystem,
            deviceHWK = deviceHardwareVersion
        )
    }
}
