/*
 * Ad slot dimensions, serialized with the short keys w and h.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience.http

import com.google.gson.annotations.SerializedName

internal data class Size(
    @SerializedName("w")
    var width: Int,
    @SerializedName("h")
    var height: Int
)
