/*
 * Checks an AdMob interstitial custom event built on PresageInterstitialCallback, under
 * Robolectric. The custom event is created by reflection from its class name and asked to load
 * with a JSON server parameter naming an apiKey and an adUnitId. Its listener calls are recorded
 * as strings, and loading, showing, failure codes and teardown are checked through that record. A
 * separate forwarder is checked to map each SDK callback onto the listener.
 */
package com.drabenex.hosted

import android.app.Activity
import android.os.Bundle
import com.admob.mobileads.PresageInterstitialEventForwarder
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener
import io.presage.interstitial.PresageInterstitialCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdMobCustomEventTest {

    /**
     * Each listener call is appended as a word, with failures carrying their AdMob error code, so
     * the order of callbacks can be asserted.
     */
    private val heard = mutableListOf<String>()
    private val listener = object : CustomEventInterstitialListener {
        override fun onAdLoaded() { heard += "loaded" }
        override fun onAdFailedToLoad(errorCode: Int) { heard += "failed $errorCode" }
        override fun onAdOpened() { heard += "opened" }
        override fun onAdClosed() { heard += "closed" }
    }
    /**
     * A real started Activity is needed because it is the default context here, and an application
     * context is shown to fail.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Created by class name and requested as the AdMob SDK does. */
    private fun requested(serverParameter: String, context: android.content.Context = activity) =
        (Class.forName("com.drabenex.admob.ogury.OguryCustomEventInterstitial").getDeclaredConstructor()
            .newInstance() as CustomEventInterstitial).also {
            // No mediation ad request is passed and the extras are empty, so only the server
            // parameter carries settings.
            it.requestInterstitialAd(context, listener, serverParameter, null, Bundle())
        }

    @Test
    fun loadsAndShowsAnInterstitialFromTheServerParameter() {
        val customEvent = requested("""{"apiKey": "key", "adUnitId": "unit"}""")
        customEvent.showInterstitial()
        // Here load and show complete synchronously, giving loaded, opened and closed in order.
        assertEquals(listOf("loaded", "opened", "closed"), heard)
    }

    @Test
    fun badRequestsFailTheLoad() {
        // The four bad requests are an application context instead of an Activity, a missing
        // adUnitId, a missing apiKey, and text that is not JSON. Each one fails with code 0.
        requested("""{"apiKey": "key", "adUnitId": "unit"}""", RuntimeEnvironment.getApplication())
        requested("""{"apiKey": "key"}""")
        requested("""{"adUnitId": "unit"}""")
        requested("not json")
        assertEquals(List(4) { "failed 0" }, heard)
    }

    @Test
    fun sdkFailuresMapToAdMobCodesAndShowAfterDestroyDoesNothing() {
        val customEvent = requested("""{"apiKey": "key", "adUnitId": "unit"}""")
        heard.clear()
        // Reaches the private interstitial field and its callback by reflection so the SDK
        // callbacks can be fired directly.
        val interstitial = customEvent.javaClass.getDeclaredField("interstitial").apply { isAccessible = true }.get(customEvent)
        val callback = interstitial.javaClass.getDeclaredField("callback").apply { isAccessible = true }
            .get(interstitial) as PresageInterstitialCallback
        callback.onAdNotAvailable()
        callback.onAdNotLoaded()
        callback.onAdError(7)
        // Not-available maps to code 3, while not-loaded and any error code, here 7, map to 0.
        assertEquals(listOf("failed 3", "failed 0", "failed 0"), heard)

        heard.clear()
        // After onDestroy, showInterstitial produces no listener call at all.
        customEvent.onDestroy()
        customEvent.showInterstitial()
        assertEquals(emptyList<String>(), heard)
    }

    @Test
    fun forwarderPassesEachCallbackOnAndToleratesNoListener() {
        val forwarder = PresageInterstitialEventForwarder(listener)
        // Fires all seven callbacks in one order, and onAdAvailable adds no entry.
        val all: PresageInterstitialCallback.() -> Unit = {
            onAdAvailable(); onAdLoaded(); onAdDisplayed(); onAdClosed(); onAdNotAvailable(); onAdNotLoaded(); onAdError(2)
        }
        forwarder.all()
        // Through the forwarder every failure, including onAdError(2), becomes code 3, unlike the
        // custom event's own mapping.
        assertEquals(listOf("loaded", "opened", "closed", "failed 3", "failed 3", "failed 3"), heard)
        // A null listener must not throw on any callback.
        PresageInterstitialEventForwarder(null).all()
    }
}
