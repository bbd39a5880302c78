/*
 * Creates ApsInterstitialRequestProvider instances that share one ApsDfpConfiguration; the debug
 * flag and context are passed only to the ApsRequestProviderFactory superclass.
 */
package com.drabenex.ads.google.dfp.prebid.aps

import android.content.Context

import com.drabenex.ads.google.dfp.prebid.DfpRequestProvider
import com.drabenex.ads.google.dfp.prebid.DfpRequestProviderFactory

class ApsInterstitialRequestProviderFactory(
    private val apsDfpConfiguration: ApsDfpConfiguration,
    isDebug: Boolean,
    context: Context
) : ApsRequestProviderFactory(apsDfpConfiguration, isDebug, context), DfpRequestProviderFactory {

    /**
     * Returns a new provider on each call.
     */
    override fun create(): DfpRequestProvider {
        return ApsInterstitialRequestProvider(apsDfpConfiguration)
    }
}
