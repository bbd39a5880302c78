/*
 * An interstitial request config that holds the PublisherInterstitialAd, named publisherAdView,
 * next to the targeting, debug flag and device id given to RequestConfig.
 */
package com.drabenex.ads.google.dfp.prebid

import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.adapter.prebid.RequestConfig
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd

class FullscreenAdRequestConfig(
    val publisherAdView: PublisherInterstitialAd,
    customSegmentProperties: CustomSegmentProperties,
    isDebug: Boolean,
    deviceId: String
) : RequestConfig(customSegmentProperties, isDebug, deviceId)
