/*
 * Holds one bid's price and creative size; roundCpm returns a new copy with only the cpm rescaled
 * and leaves this one unchanged.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

import com.drabenex.ads.google.dfp.prebid.setCpmScale
import java.math.BigDecimal

internal data class Bid(
    val cpm: BigDecimal,
    val creativeUuId: String,
    val width: Int,
    val height: Int
) {

    fun roundCpm(): Bid = copy(cpm = cpm.setCpmScale())
}
