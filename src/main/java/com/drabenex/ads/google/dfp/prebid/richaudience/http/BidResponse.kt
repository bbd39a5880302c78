/*
 * Maps the JSON bid reply and turns it into a Bid only when both a price and a creative are
 * present.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience.http

import com.drabenex.ads.google.dfp.prebid.richaudience.Bid
import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

internal data class BidResponse(
    @SerializedName("cpm")
    var cpm: BigDecimal?,
    @SerializedName("adm")
    var adm: String?,
    @SerializedName("vastXML")
    var vastXML: String?,
    @SerializedName("width")
    var width: Int,
    @SerializedName("height")
    var height: Int
) {
    fun toBid(): Bid? {
        // Example: a cpm of 1.2 with only vastXML set gives a Bid whose creativeUuId is that XML,
        // and adm wins when both are set.
        return if (cpm != null && (adm != null || vastXML != null)) {
            Bid(cpm = cpm!!, creativeUuId = (adm ?: vastXML)!!, width = width, height = height)
        } else {
            null
        }
    }
}
