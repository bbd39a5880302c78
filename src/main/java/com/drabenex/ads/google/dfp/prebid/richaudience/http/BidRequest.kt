/*
 * Holds the JSON body of a bid request, each property mapped to its wire key by @SerializedName;
 * pid and ifa must be given, while supplyType, gdpr and ad_option have fixed defaults.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience.http

import com.google.gson.annotations.SerializedName

internal data class BidRequest(
    @SerializedName("pid")
    var pid: String,
    @SerializedName("supplyType")
    var supplyType: String = "app",
    @SerializedName("sizes")
    var sizes: List<Size>? = null,
    @SerializedName("gdpr")
    var gdpr: Boolean = false,
    @SerializedName("ifa")
    var ifa: String,
    @SerializedName("ua")
    var userAgent: String? = null,
    @SerializedName("deviceModel")
    var deviceModel: String? = null,
    @SerializedName("deviceMake")
    var deviceMake: String? = null,
    @SerializedName("deviceOSV")
    var deviceOSV: String? = null,
    @SerializedName("deviceHWK")
    var deviceHWK: String? = null,
    @SerializedName("ad_option")
    var adOption: Int = 1
)
