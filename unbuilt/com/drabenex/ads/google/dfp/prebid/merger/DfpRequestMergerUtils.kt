/*
 * Provides builder extensions that each join one kind of data from two PublisherAdRequests into
 * the builder being assembled. Each step first merges both sources through combineBundle, so the
 * second request's values override the first's. Extras are attached only when the merged result
 * has content.
 */
package com.drabenex.ads.google.dfp.prebid.merger

import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.mediation.MediationExtrasReceiver
import com.google.android.gms.ads.mediation.admob.AdMobExtras
import com.google.android.gms.ads.mediation.customevent.CustomEvent

object DfpRequestMergerUtils {

    fun PublisherAdRequest.Builder.combineCustomTargeting(
        request: PublisherAdRequest,
        otherRequest: PublisherAdRequest
    ): PublisherAdRequest.Builder {
        // Targeting from both requests is flattened into one Bundle first, so a key present in
        // both requests appears only once, with otherRequest's value.
        val customTargeting = combineBundle(
            request.customTargeting,
            otherRequest.customTargeting
        )

        customTargeting.keySet().forEach { key ->
            val value = customTargeting.get(key)
            if(value != null) {
                // List values go through the list overload so that each element stays its own
                // targeting value; any other value is turned into a string.
                if (value is List<*>) {
                    this.addCustomTargeting(key, value as List<String>)
                } else {
                    this.addCustomTargeting(key, value.toString())
                }
            }
        }
        return this
    }

    fun <T : CustomEvent> PublisherAdRequest.Builder.combineCustomEventExtrasBundle(
        request: PublisherAdRequest,
        otherRequest: PublisherAdRequest,
        clazz: Class<T>
    ): PublisherAdRequest.Builder {
        val extras = combineBundle(
            request.getCustomEventExtrasBundle(clazz),
            otherRequest.getCustomEventExtrasBundle(clazz)
        )
        // Skipping an empty result means no bundle is registered for a class that neither request
        // carried.
        if (extras.isNotEmpty()) {
            this.addCustomEventExtrasBundle(clazz, extras)
        }
        return this
    }

    fun <T : MediationExtrasReceiver> PublisherAdRequest.Builder.combineNetworkExtrasBundle(
        request: PublisherAdRequest,
        otherRequest: PublisherAdRequest,
        clazz: Class<T>
    ): PublisherAdRequest.Builder {
        val extras = combineBundle(
            request.getNetworkExtrasBundle(clazz),
            otherRequest.getNetworkExtrasBundle(clazz)
        )
        if (extras.isNotEmpty()) {
            this.addNetworkExtrasBundle(clazz, extras)
        }
        return this
    }

    fun PublisherAdRequest.Builder.combineNetworkExtras(
        request: PublisherAdRequest,
        otherRequest: PublisherAdRequest,
        clazz: Class<AdMobExtras>
    ): PublisherAdRequest.Builder {
        // The extras Bundle is taken out of each AdMobExtras and merged, then wrapped in one new
        // AdMobExtras.
        val extras = combineBundle(
            request.getNetworkExtras(clazz)?.extras,
            otherRequest.getNetworkExtras(clazz)?.extras
        )
        if (extras.isNotEmpty()) {
            this.addNetworkExtras(AdMobExtras(extras))
        }
        return this
    }
}
