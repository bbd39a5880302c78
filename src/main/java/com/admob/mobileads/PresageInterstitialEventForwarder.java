/*
 * Relays interstitial callbacks from the Presage SDK to an AdMob custom-event interstitial
 * listener, turning load, display and close events into the listener's load, open and close calls.
 * Each forwarding method checks the listener for null first, so a forwarder built with null drops
 * every event. The three failure callbacks all reach the listener as onAdFailedToLoad with the
 * same code 3.
 */
package com.admob.mobileads;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import io.presage.interstitial.PresageInterstitialCallback;

public class PresageInterstitialEventForwarder implements PresageInterstitialCallback {

    private CustomEventInterstitialListener mInterstitialListener;

    public PresageInterstitialEventForwarder(CustomEventInterstitialListener interstitialListener) {
        mInterstitialListener = interstitialListener;
    }

    /**
     * Readiness reaches the listener only through onAdLoaded; availability alone is not reported.
     */
    @Override
    public void onAdAvailable() {
        // Nothing to forward.
    }

    @Override
    public void onAdNotAvailable() {
        if (mInterstitialListener != null)
            mInterstitialListener.onAdFailedToLoad(3);
    }

    @Override
    public void onAdLoaded() {
        if (mInterstitialListener != null) {
            mInterstitialListener.onAdLoaded();
        }
    }

    @Override
    public void onAdNotLoaded() {
        if (mInterstitialListener != null) {
            mInterstitialListener.onAdFailedToLoad(3);
        }
    }

    @Override
    public void onAdClosed() {
        if (mInterstitialListener != null) {
            mInterstitialListener.onAdClosed();
        }
    }

    @Override
    public void onAdError(int errorCode) {
        // The SDK errorCode is not passed on, so every error looks the same to the listener.
        if (mInterstitialListener != null) {
            mInterstitialListener.onAdFailedToLoad(3);
        }
    }

    @Override
    public void onAdDisplayed() {
        if (mInterstitialListener != null) {
            mInterstitialListener.onAdOpened();
        }
    }
}
