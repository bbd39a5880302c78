package com.drabenex.ads.google.dfp

import android.os.Bundle
import com.drabenex.ads.core.consent.ConsentManager
import com.drabenex.ads.core.consent.ConsentStatus
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.doubleclick.PublisherAdRequest

internal fun PublisherAdRequest.Builder.addSegmentProperties(
    customSegmentProperties: CustomSegmentProperties
): PublisherAdRequest.Builder {
    // Every entry becomes a custom targeting key/value; an empty map adds nothing.
    customSegmentProperties.get().entries.forEach { addCustomTargeting(it.key, it.value) }
    return this
}

internal fun PublisherAdRequest.Builder.setTestDevice(
    isDebug: Boolean,
    advertisingId: String
): PublisherAdRequest.Builder {
    // Test devices are registered only in debug builds; release requests carry none.
    if (isDebug) {
        addTestDevice(advertisingId)
        addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
    }
    return this
}

/**
 * NotRequired is also the fallback status passed in, so an unset consent leaves the request
 * unchanged.
 */
internal fun PublisherAdRequest.Builder.addNonPersonalizedAdsFlags(): PublisherAdRequest.Builder =
    ConsentManager.getStatus(ConsentStatus.NotRequired).let { status ->
        if (status == ConsentStatus.NotRequired) this
        else apply {
            addNetworkExtrasBundle(
                AdMobAdapter::class.java,
                Bundle().apply {
                    // The "npa" extra is "0" only for PersonalizedAds; any other non-NotRequired
                    // status requests non-personalized ads with "1".
                    putString(
                        "npa",
                        if (status == ConsentStatus.PersonalizedAds) "0"
                        else "1"
                    )
                }
            )
        }
    }
