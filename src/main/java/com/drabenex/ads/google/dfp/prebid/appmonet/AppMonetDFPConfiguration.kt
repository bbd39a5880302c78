/*
 * Carries the app id passed to AppMonet.init and the timeout passed to addBids, which is 4000 by
 * default.
 */
package com.drabenex.ads.google.dfp.prebid.appmonet

data class AppMonetDFPConfiguration(
    val appId: String,
    val timeout: Int = 4000
)
