/*
 * Adapts a Google Mobile Ads InterstitialAd to the mediation InterstitialAdapter contract,
 * mirroring the Ad Manager adapter but with a plain AdRequest. One callback object is created with
 * the ad and forwards load results to loadListener and display events to presentListener. The
 * listeners are looked up each time a callback fires, so swapping them between calls takes effect
 * immediately. isReady reports the SDK's loaded state, and onDestroy cuts the callback link.
 */
package com.drabenex.xmediator.google_ads

import android.content.Context
import com.drabenex.xmediator.core.domain.interstitial.listeners.InterstitialLoadListener
import com.drabenex.xmediator.core.domain.interstitial.listeners.InterstitialPresentListener
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

internal class GoogleAdsInterstitialAdapter(adunitId: String, applicationContext: Context) : InterstitialAdapter() {

    /**
     * The anonymous listener reads loadListener and presentListener lazily, so it is safe to
     * create it before those properties are initialized.
     */
    private val interstitial: InterstitialAd = InterstitialAd(applicationContext).apply {
        this.adUnitId = adunitId
        this.adListener = createListener()
    }

    override var loadListener: InterstitialLoadListener? = null
    override var presentListener: InterstitialPresentListener? = null

    override fun isReady(): Boolean = interstitial.isLoaded

    override fun load() {
        // Uses the same "XMediator" request agent as the Ad Manager adapter. Success or failure is
        // reported asynchronously through the listener.
        interstitial.loadAd(AdRequest.Builder().setRequestAgent("XMediator").build())
    }

    override fun present() {
        interstitial.show()
    }

    override fun onDestroy() {
        // After this call, SDK events no longer reach the mediation listeners, though the ad
        // object is not released.
        interstitial.adListener = null
    }

    private fun createListener(): AdListener = object : AdListener() {
        override fun onAdLoaded() {
            loadListener?.onLoaded()
        }

        override fun onAdFailedToLoad(errorCode: Int) {
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorCode))
        }

        override fun onAdOpened() {
            presentListener?.onOpened()
        }

        override fun onAdLeftApplication() {
            // Treats the user leaving the app as the click event.
            presentListener?.onClicked()
        }

        override fun onAdClosed() {
            presentListener?.onClosed()
        }
    }
}
