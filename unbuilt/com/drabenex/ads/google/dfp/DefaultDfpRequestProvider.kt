package com.drabenex.ads.google.dfp

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.adapter.prebid.RequestConfig
import com.drabenex.ads.google.dfp.prebid.DfpRequestProvider
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import java.math.BigDecimal

/**
 * Provider that builds a plain request with no bidding; it is always enabled, never monitored and
 * reports no CPM.
 */
class DefaultDfpRequestProvider : DfpRequestProvider {

    override fun provide(
        adAdapterConfiguration: AdAdapterConfiguration,
        requestConfig: RequestConfig,
        onRequestReceived: (PublisherAdRequest) -> Unit
    ) = createRequest(
        requestConfig.customSegmentProperties,
        requestConfig.isDebug,
        requestConfig.deviceId
    ).run { onRequestReceived(this) }

    private fun createRequest(
        customSegmentProperties: CustomSegmentProperties,
        isDebug: Boolean,
        deviceId: String
    ): PublisherAdRequest {
        // Builder order matters only in that all three steps must run before build(); each returns
        // the same builder.
        return PublisherAdRequest.Builder()
            .addSegmentProperties(customSegmentProperties)
            .setTestDevice(isDebug, deviceId)
            .addNonPersonalizedAdsFlags()
            .build()
    }

    override fun isEnabledFor(adAdapterConfiguration: AdAdapterConfiguration): Boolean {
        return true
    }


    /**
     * Null means this provider contributes no bid price.
     */
    override fun getCpmFromRequest(adRequest: PublisherAdRequest): BigDecimal? {
        return null
    }

    override fun getId(): String = "default"

    override val shouldBeMonitored: Boolean
        get() = false

}
