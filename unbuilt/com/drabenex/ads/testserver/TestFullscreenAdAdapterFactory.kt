/*
 * Supplies fullscreen adapters for the test server. Every call to create returns a new
 * TestInterstitialAdapter built from the space configuration, a fresh Tracker over the shared
 * tracking service and the factory's debug flag. The target config and segment properties are
 * ignored.
 */
package com.drabenex.ads.testserver

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.adapter.AdAdapterFactory
import com.drabenex.ads.core.space.domain.tracking.Tracker
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.adapter.FullscreenAdAdapter

class TestFullscreenAdAdapterFactory(
    private val trackingService: TrackingService,
    override var isDebug: Boolean = false
) : AdAdapterFactory {

    override fun create(
        targetConfig: AdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): FullscreenAdAdapter {
        // isDebug is read at this point, so changing it affects only adapters created afterwards.
        return TestInterstitialAdapter(adConfig, Tracker(trackingService), isDebug)
    }
}
