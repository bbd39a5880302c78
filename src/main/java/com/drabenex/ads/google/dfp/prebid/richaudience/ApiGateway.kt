/*
 * Declares a suspending bid fetch that takes a preview flag and may return no bid.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

internal interface ApiGateway {

    suspend fun retrieveBid(previewMode: Boolean): Bid?
}
