/*
 * The outcome of one waterfall run: failed networks in order, the winner or null, and unused
 * networks.
 */
package com.drabenex.ads.core.space.domain.tracking.waterfall

data class WaterfallResult(val failures: List<WaterfallNetwork>,
                           val success: WaterfallNetwork?,
                           val unused: List<WaterfallNetwork>)
