/*
 * Holds the optional bidder configurations set by the appMonet, amazon, richAudience and criteo
 * calls. It also registers one fullscreen setup when it is constructed.
 */
package com.drabenex.ads.google.dfp

import com.drabenex.ads.core.config.DefaultServerSupportConfigurator
import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.core.space.domain.adapter.ExpirationPolicies
import com.drabenex.ads.core.space.domain.adapter.buffered
import com.drabenex.ads.core.space.domain.adapter.cached
import com.drabenex.ads.core.space.infrastructure.adapter.mask.adsWithBackgroundMask
import com.drabenex.ads.google.dfp.prebid.appmonet.AppMonetDFPConfiguration
import com.drabenex.ads.google.dfp.prebid.aps.ApsDfpConfiguration
import com.drabenex.ads.google.dfp.prebid.criteo.CriteoDfpConfiguration
import com.drabenex.ads.google.dfp.prebid.richaudience.RichAudienceConfiguration

internal class DefaultDfpServerConfigurator : DefaultServerSupportConfigurator(), DfpServerConfigurator {

    /**
     * Each configuration stays null until its method is called. The private setters mean only
     * those calls change it, and a repeat call replaces the earlier value.
     */
    internal var appmonetConfiguration: AppMonetDFPConfiguration? = null
        private set

    internal var apsConfig: ApsDfpConfiguration? = null
        private set

    internal var raConfiguration: RichAudienceConfiguration? = null
        private set

    internal var criteoConfiguration: CriteoDfpConfiguration? = null
        private set

    init {
        // The fullscreen setup is buffered with 2 for the interstitial and banner types, wrapped
        // with a background mask, and cached under a policy that never expires.
        fullscreen {
            buffered(2, setOf(AdType.INTERSTITIAL, AdType.BANNER))
                .adsWithBackgroundMask()
                .cached(ExpirationPolicies.never())
        }
    }

    override fun appMonet(appId: String, timeout: Int) {
        appmonetConfiguration = AppMonetDFPConfiguration(appId, timeout)
    }

    override fun amazon(appKey: String) {
        apsConfig = ApsDfpConfiguration(appKey)
    }

    override fun richAudience() {
        // Assigns the single RichAudienceConfiguration instance, so no arguments are needed.
        raConfiguration = RichAudienceConfiguration
    }

    override fun criteo(appKey: String) {
        criteoConfiguration = CriteoDfpConfiguration(appKey)
    }

}
