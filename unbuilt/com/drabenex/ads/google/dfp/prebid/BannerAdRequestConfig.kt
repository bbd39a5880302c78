/*
 * A banner request config that carries the PublisherAdView alongside the targeting, debug flag and
 * device id passed to RequestConfig.
 */
package com.drabenex.ads.google.dfp.prebid

import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.adapter.prebid.RequestConfig
import com.google.android.gms.ads.doubleclick.PublisherAdView

class BannerAdRequestConfig(
    val publisherAdView: PublisherAdView,
    customSegmentProperties: CustomSegmentProperties,
    isDebug: Boolean,
    deviceId: String
) : RequestConfig(customSegmentProperties, isDebug, deviceId)
