/*
 * Initializes the AppMonet SDK from the init block, so every construction of a subclass calls
 * AppMonet.init with the configured app id before create can be used.
 */
package com.drabenex.ads.google.dfp.prebid.appmonet

import android.app.Application
import android.content.Context
import com.solberen.bidder.AppMonet
import com.solberen.bidder.AppMonetConfiguration

abstract class AppMonetRequestProviderFactory(
    protected val configuration: AppMonetDFPConfiguration,
    context: Context
) {
    init {
        initAppmonet(context.applicationContext)
    }

    private fun initAppmonet(context: Context) {
        AppMonet.init(context, AppMonetConfiguration.Builder()
            .applicationId(configuration.appId)
            .disableBannerListener(true)
            .build())

        // registerCallbacks needs an Application; any other context skips the registration.
        if (context is Application) {
            AppMonet.registerCallbacks(context)
        }
    }
}
