/*
 * Builds an embedded banner adapter for one ad space without creating any view itself, unlike
 * MopubEmbeddedAdAdapterFactory. The MoPub banner adapter gets only the space configuration and
 * the debug flag, and the loader pairs it with a new BannerViewHandler. The returned adapter
 * combines that loader with a fresh Tracker over the shared tracking service. Neither the target
 * config nor the segment properties are used.
 */
package com.drabenex.ads.mopub.banner

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.adapter.BannerViewHandler
import com.drabenex.ads.core.space.domain.adapter.banner.EmbeddedAdAdapterLoaderV2
import com.drabenex.ads.core.space.domain.adapter.banner.IEmbeddedAdapterV2
import com.drabenex.ads.core.space.domain.tracking.Tracker
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.adapter.banner.EmbeddedAdAdapterFactoryV2
import com.drabenex.ads.core.space.infrastructure.adapter.banner.EmbeddedAdAdapterV2

class MopubEmbeddedAdAdapterFactoryV2(
    private val trackingService: TrackingService,
    override var isDebug: Boolean = false
) : EmbeddedAdAdapterFactoryV2 {

    override fun create(
        targetConfig: AdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): IEmbeddedAdapterV2 {
        val adapter = MopubBannerAdapterV2(adConfig, isDebug)
        // Handler and loader are new on every call, so adapters from this factory never share
        // them.
        val loader = EmbeddedAdAdapterLoaderV2(BannerViewHandler(), adapter)
        return EmbeddedAdAdapterV2(
            Tracker(trackingService),
            loader
        )
    }
}
