/*
 * Carries the pid that each request builder passes first into every bid request.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

internal data class GatewayConfiguration(val pid: String)
