/*
 * Creates the request provider factory for each of four ad formats and pairs a short provider id
 * with the matching configurator. Banner and interstitial use display factories with fixed sizes,
 * 320x50 and 320x480. Both video formats use the video factory, which takes no size, and every
 * factory receives the Context.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

import android.content.Context
import com.drabenex.ads.google.dfp.prebid.DfpRequestProviderFactory

object RaContext {

    fun createBannerFactory(configuration: RichAudienceConfiguration, context: Context): DfpRequestProviderFactory =
        RaDisplayRequestProviderFactory(
            "ra_ban",
            RAConfigurator.forBanner(),
            context,
            320,
            50
        )

    fun createInterstitialFactory(configuration: RichAudienceConfiguration, context: Context): DfpRequestProviderFactory =
        RaDisplayRequestProviderFactory(
            "ra_int",
            RAConfigurator.forInterstitial(),
            context,
            320,
            480
        )

    /**
     * Uses the same factory type as the video format below; only the provider id and the pid key
     * differ.
     */
    fun createInterstitialVideoFactory(configuration: RichAudienceConfiguration, context: Context): DfpRequestProviderFactory =
        RaVideoRequestProviderFactory(
            "ra_int_vid",
            RAConfigurator.forInterstitialVideo(),
            context
        )

    fun createVideoFactory(configuration: RichAudienceConfiguration, context: Context): DfpRequestProviderFactory =
        RaVideoRequestProviderFactory(
            "ra_vid",
            RAConfigurator.forVideo(),
            context
        )
}
