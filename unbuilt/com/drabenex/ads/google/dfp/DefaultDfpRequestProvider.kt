/*
 * Builds PublisherAdRequests for the provider whose id is "default". Segment properties become
 * custom targeting, and debug runs add test devices. The consent status decides whether an AdMob
 * extras bundle is attached. provide builds the request synchronously and hands it to the
 * callback. The provider reports itself enabled for any configuration, unmonitored, and without a
 * CPM.
 */
package com.drabenex.ads.google.dfp

import android.os.Bundle
import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.consent.ConsentManager
import com.drabenex.ads.core.consent.ConsentStatus
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.adapter.prebid.RequestConfig
import com.drabenex.ads.google.dfp.prebid.DfpRequestProvider
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import java.math.BigDecimal

class DefaultDfpRequestProvider : DfpRequestProvider {

    /**
     * The callback runs on the calling thread before provide returns, and adAdapterConfiguration
     * is not used.
     */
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
        // The steps run in order: targeting, then test devices, then consent extras. Each helper
        // returns the same builder, so the calls chain.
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
     * Always null, so this provider never contributes a bid price.
     */
    override fun getCpmFromRequest(adRequest: PublisherAdRequest): BigDecimal? {
        return null
    }

    override fun getId(): String = "default"

    override val shouldBeMonitored: Boolean
        get() = false

}

internal fun PublisherAdRequest.Builder.addSegmentProperties(
    customSegmentProperties: CustomSegmentProperties
): PublisherAdRequest.Builder {
    // Each map entry becomes one custom targeting key, and an empty map adds nothing.
    customSegmentProperties.get().entries.forEach { addCustomTargeting(it.key, it.value) }
    return this
}

internal fun PublisherAdRequest.Builder.setTestDevice(
    isDebug: Boolean,
    advertisingId: String
): PublisherAdRequest.Builder {
    // When isDebug is false no test device is added, and the advertising id is ignored.
    if (isDebug) {
        addTestDevice(advertisingId)
        addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
    }
    return this
}

/**
 * NotRequired leaves the builder untouched. PersonalizedAds attaches npa "0", and any other status
 * attaches npa "1", which AdMob reads as a request for non-personalized ads.
 */
internal fun PublisherAdRequest.Builder.addNonPersonalizedAdsFlags(): PublisherAdRequest.Builder =
    ConsentManager.getStatus(ConsentStatus.NotRequired).let { status ->
        if (status == ConsentStatus.NotRequired) this
        else apply {
            addNetworkExtrasBundle(
                AdMobAdapter::class.java,
                Bundle().apply {
                    putString(
                        "npa",
                        if (status == ConsentStatus.PersonalizedAds) "0"
                        else "1"
                    )
                }
            )
        }
    }
