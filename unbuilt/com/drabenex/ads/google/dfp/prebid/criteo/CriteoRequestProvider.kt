/*
 * Fetches a Criteo header bid for an ad slot and hands back a DFP request carrying it. It also
 * reads the bid price back from such a request. provide resolves the slot id through the
 * configurator, then asks the subclass for a size and a Criteo AdUnit. loadAd has Criteo set bids
 * on a fresh request builder and passes the built request to the caller's callback. Subclasses
 * only decide the size and how the AdUnit is built.
 */
package com.drabenex.ads.google.dfp.prebid.criteo

import com.criteo.publisher.Criteo
import com.criteo.publisher.model.AdSize
import com.criteo.publisher.model.AdUnit
import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.adapter.prebid.RequestConfig
import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.google.dfp.prebid.DfpRequestProvider
import com.drabenex.ads.google.dfp.prebid.toCpm
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

abstract class CriteoRequestProvider(
    protected val configuration: CriteoDfpConfiguration,
    override val id: String,
    protected val configurator: CriteoConfigurator
) : DfpRequestProvider {

    override fun isEnabledFor(adAdapterConfiguration: AdAdapterConfiguration): Boolean {
        return configurator.isEnabledFor(adAdapterConfiguration)
    }

    override fun getCpmFromRequest(adRequest: PublisherAdRequest): BigDecimal? {
        // The price sits under the "crt_cpm" custom targeting key, and the result is null when
        // that key is absent.
        val cpmValue = adRequest.customTargeting.get("crt_cpm")?.toString()
        return cpmValue?.let { toCpm(it) }
    }

    protected abstract fun adSize(slotId: String): AdSize?
    protected abstract fun criteoAdUnit(slotId: String, size: AdSize?): AdUnit

    private fun loadAd(
        adUnit: AdUnit,
        onRequestReceived: (PublisherAdRequest) -> Unit,
        criteo: Criteo = Criteo.getInstance(),
        requestFactory: (request: PublisherAdRequest) -> PublisherAdRequest
    ) {
        val publisherAdRequestBuilder = PublisherAdRequest.Builder()
        criteo.setBidsForAdUnit(publisherAdRequestBuilder, adUnit)
        val publisherAdRequest = publisherAdRequestBuilder.build()
        // A request without custom targeting is logged as a failed prebid, but it is still passed
        // on below, so the caller always gets a request.
        if (publisherAdRequest.customTargeting == null) {
            AdsLogger.error(id, "Oops ad prebid has failed")
        }
        // requestFactory can replace or wrap the built request before the callback sees it;
        // provide passes the identity.
        onRequestReceived(requestFactory(publisherAdRequest))
    }

    override fun provide(
        adAdapterConfiguration: AdAdapterConfiguration,
        requestConfig: RequestConfig,
        onRequestReceived: (PublisherAdRequest) -> Unit
    ) {
        // The work runs in a new scope on the IO dispatcher and the Deferred is dropped, so
        // provide returns at once. onRequestReceived is then called later on a background thread.
        CoroutineScope(Dispatchers.IO).async {
            val slotId = configurator.getSlotIdFor(adAdapterConfiguration)

            val size: AdSize? = adSize(slotId)
            val criteoAdUnit: AdUnit = criteoAdUnit(slotId, size)
            // The ad unit depends on the slot id and the size, so these steps must stay in this
            // order.
            loadAd(criteoAdUnit, onRequestReceived, requestFactory = { publisherAdRequest -> publisherAdRequest })
        }
    }
}
