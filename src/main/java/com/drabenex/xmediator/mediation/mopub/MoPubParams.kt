/*
 * Builds MoPub settings from a string map; an ad unit id is required, and test mode defaults to
 * off.
 */
package com.drabenex.xmediator.mediation.mopub

data class MoPubParams(
    val adUnitId: String,
    val isTest: Boolean
) {
    companion object {
        fun createFrom(params: Map<String, String>): MoPubParams? {
            val adUnitId = params["adunit_id"]
            // Only "true", in any letter case, enables test mode; a missing key also means false.
            val isTestEnabled = params["test"]?.toBoolean()

            if (adUnitId == null) return null

            return MoPubParams(
                adUnitId = adUnitId,
                isTest = isTestEnabled ?: false
            )
        }
    }
}
