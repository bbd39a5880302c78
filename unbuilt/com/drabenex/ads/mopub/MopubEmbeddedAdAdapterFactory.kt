/*
 * Builds an embedded banner adapter for one ad space. A single MoPubView is created from the
 * target's application context and handed both to the MoPub banner adapter and to the returned
 * EmbeddedAdAdapter. The banner adapter also receives the space configuration and debug flag, and
 * a loader wraps it. The result adds a fresh Tracker over the shared tracking service; segment
 * properties are ignored.
 */
package com.drabenex.ads.mopub

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.adapter.EmbeddedAdAdapterLoader
import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapter
import com.drabenex.ads.core.space.domain.getApplicationContext
import com.drabenex.ads.core.space.domain.tracking.Tracker
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.adapter.EmbeddedAdAdapter
import com.drabenex.ads.core.space.infrastructure.adapter.EmbeddedAdAdapterFactory
import com.mopub.mobileads.MoPubView

class MopubEmbeddedAdAdapterFactory(
    private val trackingService: TrackingService,
    override var isDebug: Boolean = false
) : EmbeddedAdAdapterFactory {

    override fun create(
        targetConfig: AdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): IEmbeddedAdapter {
        // A new view is made on every call, so no view is shared between adapters built by this
        // factory.
        val adView = MoPubView(targetConfig.getApplicationContext())
        val adapter = MopubBannerAdapter(adView, adConfig, isDebug)
        val loader = EmbeddedAdAdapterLoader(adapter)
        return EmbeddedAdAdapter(adView, Tracker(trackingService), loader)
    }

}
