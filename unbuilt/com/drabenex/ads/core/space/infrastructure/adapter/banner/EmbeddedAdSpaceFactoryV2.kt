/*
 * Factory that builds embedded ad spaces for the servers its predicate accepts. create first asks
 * the adapter factory for an adapter from the target, ad configuration and segment properties. It
 * then wraps that adapter in an EmbeddedAdSpaceV2 named after the configuration. setDebugMode
 * keeps the flag locally and forwards it to the adapter factory.
 */
package com.drabenex.ads.core.space.infrastructure.adapter.banner

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdSpace
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.EmbeddedAdTargetConfig
import com.drabenex.ads.core.space.domain.IEmbeddedAdSpaceFactory
import com.drabenex.ads.core.space.domain.banner.EmbeddedAdSpaceV2

class EmbeddedAdSpaceFactoryV2(
    private val adAdapterFactory: EmbeddedAdAdapterFactoryV2,
    private val applies: (String) -> Boolean
) :
    IEmbeddedAdSpaceFactory {
    private var isDebug = false
    /**
     * Matching is left wholly to the injected predicate.
     */
    override fun appliesFor(adServer: String): Boolean = applies(adServer)

    override fun create(
        targetConfig: EmbeddedAdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): AdSpace {
        val adAdapter = adAdapterFactory.create(
            targetConfig,
            adConfig,
            customSegmentProperties
        )
        // The ad space takes its name from adConfig.name and keeps the same targetConfig the
        // adapter was built with.
        return EmbeddedAdSpaceV2(
            adAdapter,
            adConfig.name,
            targetConfig
        )
    }

    override fun setDebugMode(isDebug: Boolean) {
        this.isDebug = isDebug
        // The flag is forwarded, so adapters built through this factory see debug mode.
        adAdapterFactory.setDebug(isDebug)
    }
}
