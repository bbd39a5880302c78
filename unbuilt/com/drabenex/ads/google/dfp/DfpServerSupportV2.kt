/*
 * Provides DFP server support for both the dfp and aps_dfp servers. init constructs the Facebook
 * network initializer and reports success synchronously. The factory methods build embedded and
 * fullscreen ad space factories, each wrapped by the server configurator. Each factory receives
 * its own freshly built list of request providers: it starts with the default DFP provider and
 * adds Rich Audience, APS and AppMonet providers only for the configurations the configurator
 * returns as non-null.
 */
package com.drabenex.ads.google.dfp

import android.content.Context
import com.drabenex.ads.core.config.ServerSupport
import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.config.domain.AdServer.aps_dfp
import com.drabenex.ads.core.config.domain.AdServer.dfp
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.EmbeddedAdSpaceFactory
import com.drabenex.ads.core.space.infrastructure.FullscreenAdSpaceFactory
import com.drabenex.ads.google.FacebookNetworkInitializer
import com.drabenex.ads.google.dfp.prebid.DfpRequestProvider
import com.drabenex.ads.google.dfp.prebid.appmonet.AppMonetDfpRequestProviderFactory
import com.drabenex.ads.google.dfp.prebid.appmonet.AppMonetInterstitialRequestProviderFactory
import com.drabenex.ads.google.dfp.prebid.aps.ApsBannerRequestProviderFactory
import com.drabenex.ads.google.dfp.prebid.aps.ApsInterstitialRequestProviderFactory
import com.drabenex.ads.google.dfp.prebid.aps.ApsRewardedRequestProviderFactory
import com.drabenex.ads.google.dfp.prebid.aps.ApsVideoInterstitialRequestProviderFactory
import com.drabenex.ads.google.dfp.prebid.richaudience.RaContext

/**
 * The debug flag is passed on to the Facebook initializer, every adapter factory and every APS
 * request provider factory.
 */
class DfpServerSupportV2(
    private val context: Context,
    private val trackingService: TrackingService,
    private val debug: Boolean = false,
    configurator: DfpServerConfigurator.() -> Unit = {}
) : ServerSupport {

    // The configurator lambda runs once here, and the resulting object is read by every
    // provider-building and factory-wrapping call below.
    private val serverConfig = DefaultDfpServerConfigurator().apply(configurator)
    private var initialized = false

    // Always reports true to the callback, immediately after constructing the Facebook
    // initializer, because this method has no failure path.
    override fun init(initializationCallback: (Boolean) -> Unit) {
        FacebookNetworkInitializer(context, debug)

        initialized = true
        initializationCallback(true)
    }

    // Returns false until init has run once.
    override fun isReady() = initialized

    override val adServer: AdServer = dfp

    // Returns two factories, dfp first and then aps_dfp. Each factory's AdServer is bound into
    // serverPredicate through isEquals, so a factory only matches its own server.
    // buildRequestProviders is called separately for each pair, so the two factories receive
    // separate lists.
    override fun createEmbeddedAdSpacesFactories(): List<EmbeddedAdSpaceFactory> =
            listOf(
                    dfp to PrebidEmbeddedAdAdapterFactory(trackingService, debug, buildRequestProviders()),
                    aps_dfp to PrebidEmbeddedAdAdapterFactory(trackingService, debug, buildRequestProviders())

            ).map { (adServer, factory) ->
                EmbeddedAdSpaceFactory(
                        adAdapterFactory = serverConfig.applyEmbeddedConfiguration(factory),
                        serverPredicate = adServer::isEquals)
            }

    // Builds the banner providers. The default provider always comes first, followed by one
    // provider per configured network in the fixed order Rich Audience, APS, AppMonet. A null
    // configuration adds nothing, so with none configured the list holds one entry.
    private fun buildRequestProviders(): List<DfpRequestProvider> =
            mutableListOf<DfpRequestProvider>().apply {
                add(DefaultDfpRequestProvider())

                serverConfig.richAudienceConfiguration()?.let {
                    add(RaContext.createBannerFactory(it, context).create())
                }

                serverConfig.apsConfiguration()?.let {
                    add(ApsBannerRequestProviderFactory(it, debug, context).create())
                }

                serverConfig.appMonetConfiguration()?.let {
                    add(AppMonetDfpRequestProviderFactory(it, context).create())
                }
            }

    // Mirrors the embedded factories but uses fullscreen request providers, again creating a
    // separate provider list for each server.
    override fun createFullscreenAdSpaceFactories(): List<FullscreenAdSpaceFactory> =
            listOf(
                    dfp to PrebidDfpFullscreenAdAdapterFactory(buildRequestProvidersFor(context), trackingService, debug),
                    aps_dfp to PrebidDfpFullscreenAdAdapterFactory(buildRequestProvidersFor(context), trackingService, debug)

            ).map { (adServer, factory) ->
                FullscreenAdSpaceFactory(
                        adAdapterFactory = serverConfig.applyFullscreenConfiguration(factory),
                        serverPredicate = adServer::isEquals)
            }

    // The context parameter shadows the property, and both call sites pass that property. Rich
    // Audience adds interstitial and video providers, while APS adds interstitial, video
    // interstitial and rewarded providers. A fully configured list therefore holds seven entries:
    // 1 default, 2 Rich Audience, 3 APS and 1 AppMonet.
    private fun buildRequestProvidersFor(context: Context): List<DfpRequestProvider> =
            mutableListOf<DfpRequestProvider>().apply {
                add(DefaultDfpRequestProvider())

                serverConfig.richAudienceConfiguration()?.let {
                    add(RaContext.createInterstitialFactory(it, context).create())
                    add(RaContext.createVideoFactory(it, context).create())
                }

                serverConfig.apsConfiguration()?.let {
                    add(ApsInterstitialRequestProviderFactory(it, debug, context).create())
                    add(ApsVideoInterstitialRequestProviderFactory(it, debug, context).create())
                    add(ApsRewardedRequestProviderFactory(it, debug, context).create())
                }

                serverConfig.appMonetConfiguration()?.let {
                    add(AppMonetInterstitialRequestProviderFactory(it, context).create())
                }
            }

}
