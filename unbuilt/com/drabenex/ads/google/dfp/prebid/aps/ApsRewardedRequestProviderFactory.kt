/*
 * Builds video request providers for rewarded placements, using the id "aps_vid" and
 * ApsConfigurator.forVideo(). Constructing the factory runs the shared SDK initialisation in the
 * base class.
 */
package com.drabenex.ads.google.dfp.prebid.aps

import android.content.Context
import com.drabenex.ads.google.dfp.prebid.DfpRequestProvider
import com.drabenex.ads.google.dfp.prebid.DfpRequestProviderFactory

class ApsRewardedRequestProviderFactory(private val apsDfpConfiguration: ApsDfpConfiguration,
                                        isDebug: Boolean, context: Context)
    : ApsRequestProviderFactory(apsDfpConfiguration, isDebug, context), DfpRequestProviderFactory {

    /**
     * Each call returns a new provider that shares this factory's configuration.
     */
    override fun create(): DfpRequestProvider =
            ApsVideoRequestProvider(apsDfpConfiguration, VIDEO_ID, ApsConfigurator.forVideo())

    companion object {
        private const val VIDEO_ID = "aps_vid"
    }
}
