/*
 * Wraps a Google Ad Manager interstitial in the mediation InterstitialAdapter contract. The
 * constructor builds the SDK ad with its unit id and one callback object. load and present forward
 * to that ad, and each SDK callback is relayed to whichever loadListener or presentListener is set
 * when it fires. Listeners can be assigned after construction, but only ones set before a callback
 * fires will receive it. onDestroy detaches the SDK listener so that no later callbacks are
 * relayed.
 */
package com.drabenex.xmediator.google_ads

import android.content.Context
import com.drabenex.xmediator.core.domain.interstitial.listeners.InterstitialLoadListener
import com.drabenex.xmediator.core.domain.interstitial.listeners.InterstitialPresentListener
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd

internal class GoogleAdManagerInterstitialAdapter(adunitId: String, applicationContext: Context) :
    InterstitialAdapter() {

    /**
     * createListener runs while this property initializes, before loadListener is set to null.
     * That order is harmless because the returned object reads the listeners only inside
     * callbacks.
     */
    private val interstitial: PublisherInterstitialAd = PublisherInterstitialAd(applicationContext).apply {
        this.adUnitId = adunitId
        this.adListener = createListener()
    }

    /**
     * Returns true only once the SDK reports a loaded ad, so it is false while a load is still
     * pending or after it has failed.
     */
    override fun isReady(): Boolean = interstitial.isLoaded

    override var loadListener: InterstitialLoadListener? = null
    override var presentListener: InterstitialPresentListener? = null


    override fun load() {
        // Tags the request with the agent "XMediator". The outcome arrives later through
        // onAdLoaded or onAdFailedToLoad, not as a return value.
        interstitial.loadAd(PublisherAdRequest.Builder().setRequestAgent("XMediator").build())
    }

    override fun present() {
        interstitial.show()
    }

    override fun onDestroy() {
        // Only unhooks the callbacks; the ad object itself stays referenced by this adapter.
        interstitial.adListener = null
    }

    private fun createListener(): AdListener = object : AdListener() {
        override fun onAdLoaded() {
            loadListener?.onLoaded()
        }

        override fun onAdFailedToLoad(errorCode: Int) {
            // Passes the SDK's integer error code unchanged into RequestFailed.
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorCode))
        }

        override fun onAdOpened() {
            presentListener?.onOpened()
        }

        override fun onAdLeftApplication() {
            // Leaving the app is reported to the mediation layer as a click.
            presentListener?.onClicked()
        }

        override fun onAdClosed() {
            presentListener?.onClosed()
        }
    }
}
