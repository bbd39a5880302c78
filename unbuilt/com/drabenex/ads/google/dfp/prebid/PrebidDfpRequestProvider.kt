/*
 * Specializes PrebidRequestProvider for PublisherAdRequest. It passes through the providers,
 * merger factory, ad config, stats factory and timeout, which defaults to 4000, plus two lambdas.
 */
package com.drabenex.ads.google.dfp.prebid

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.adapter.prebid.PrebidRequestProvider
import com.drabenex.ads.core.space.domain.adapter.prebid.PrebidStatsFactory
import com.drabenex.ads.core.space.domain.adapter.prebid.RequestMerger
import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.core.utils.ObservableSupport
import com.google.android.gms.ads.doubleclick.PublisherAdRequest

/**
 * Each instance gets a fresh ObservableSupport unless one is passed in.
 */
class PrebidDfpRequestProvider(
    providers: List<DfpRequestProvider>,
    requestMergerFactory: () -> RequestMerger<PublisherAdRequest>,
    adConfig: AdSpaceConfiguration,
    statsFactory: PrebidStatsFactory<PublisherAdRequest>,
    timeout: Long = 4000,
    observableSupport: ObservableSupport<AdSpaceEvent> = ObservableSupport()
) :
    PrebidRequestProvider<PublisherAdRequest>(
        providers,
        requestMergerFactory,
        adConfig,
        statsFactory,
        timeout,
        {
            /**
             * Supplies a request with no targeting and no extras.
             */
            PublisherAdRequest.Builder().build()
        },
        {
            // Logs the request's custom targeting at debug level, then returns the same request
            // unchanged.
            AdsLogger.debug(PrebidRequestProvider.LOG_TAG) { "Request - Targeting: ${it.customTargeting}" }
            it
        },
        observableSupport = observableSupport
    )
