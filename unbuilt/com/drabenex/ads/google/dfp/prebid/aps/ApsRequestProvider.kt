/*
 * Base for providers that bid through the Amazon DTB SDK and turn its response into a Google
 * Publisher ad request. A subclass passes a size and a factory from DTBAdResponse to request into
 * loadAdFor. The caller gets the outcome only through onRequestReceived, on both success and
 * failure. Whether the provider is enabled is decided by the configurator passed in.
 */
package com.drabenex.ads.google.dfp.prebid.aps

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.google.dfp.prebid.DfpRequestProvider
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

abstract class ApsRequestProvider(override val id: String, protected val configurator: ApsConfigurator) : DfpRequestProvider {

    override fun isEnabledFor(adAdapterConfiguration: AdAdapterConfiguration) =
            configurator.isEnabledFor(adAdapterConfiguration)

    protected fun logCustomTargeting(request: PublisherAdRequest) {
        AdsLogger.debug(id) { "Request Custom Targeting: ${request.customTargeting}" }
    }

    protected fun loadAdFor(size: DTBAdSize, onRequestReceived: (PublisherAdRequest) -> Unit,
                            requestFactory: (DTBAdResponse) -> PublisherAdRequest) {
        // The returned Deferred is discarded, so nothing awaits or cancels this job, and callers
        // learn the outcome only through the callback.
        CoroutineScope(Dispatchers.IO).async {
            DTBAdRequest().apply {
                setSizes(size)
                loadAd(object : DTBAdCallback {

                    override fun onSuccess(response: DTBAdResponse) =
                            onRequestReceived(requestFactory(response))

                    override fun onFailure(adError: AdError) {
                        AdsLogger.error(id, "Oops ad load has failed: ${adError.message}")
                        // On failure an empty request is still delivered, so the caller always
                        // receives a request and can go on without APS targeting.
                        onRequestReceived(PublisherAdRequest.Builder().build())
                    }
                })
            }
        }
    }

}
