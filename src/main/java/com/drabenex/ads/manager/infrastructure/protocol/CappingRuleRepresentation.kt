/*
 * Gson mapping of one capping rule, pairing lists of trigger and target strings with an integer
 * amount and reset period.
 */
package com.drabenex.ads.manager.infrastructure.protocol

import com.google.gson.annotations.SerializedName

data class CappingRuleRepresentation(
    @SerializedName("triggers")
    var triggers: List<String>,
    @SerializedName("targets")
    var targets: List<String>,
    @SerializedName("amount")
    var amount: Int,
    @SerializedName("reset_period")
    var resetPeriod: Int
)
