/*
 * Builds an EmbeddedAdSpaceFactory for tests by pairing a test adapter factory with a predicate
 * that checks each server against AdServer.test.
 */
package com.drabenex.ads.testserver

import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.space.domain.tracking.EmptyTrackingService
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.EmbeddedAdSpaceFactory

object TestEmbeddedAdSpaceFactory {

    /**
     * Tracking falls back to EmptyTrackingService when no service is passed.
     */
    fun create(trackingService: TrackingService = EmptyTrackingService()) = EmbeddedAdSpaceFactory(
        TestEmbeddedAdAdapterFactory(trackingService), { AdServer.test.isEquals(it) })
}
