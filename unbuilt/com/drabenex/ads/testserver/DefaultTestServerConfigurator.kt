/*
 * Sets up the test server's fullscreen support during construction, composed from the inside out.
 * The innermost layer is a buffer over this configurator, with the value 2 and the interstitial
 * and banner types. A background mask wraps it, and a cache using ExpirationPolicies.never() wraps
 * that.
 */
package com.drabenex.ads.testserver

import com.drabenex.ads.core.config.DefaultServerSupportConfigurator
import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.core.space.domain.adapter.buffered
import com.drabenex.ads.core.space.domain.adapter.cached
import com.drabenex.ads.core.space.domain.adapter.ExpirationPolicies
import com.drabenex.ads.core.space.infrastructure.adapter.mask.adsWithBackgroundMask

class DefaultTestServerConfigurator : DefaultServerSupportConfigurator(), TestServerConfigurator {

    init {
        // Runs in init, after the superclass constructor, so the setup is in place before any
        // caller gets the instance.
        fullscreen {
            cached(
                adsWithBackgroundMask(
                    buffered(
                        this,
                        2,
                        setOf(AdType.INTERSTITIAL, AdType.BANNER)
                    )
                ),
                ExpirationPolicies.never()
            )
        }
    }
}
