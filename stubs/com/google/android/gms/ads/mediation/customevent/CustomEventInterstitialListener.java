// Stand-in for the AdMob SDK's listener that hears a custom event's interstitial callbacks.
package com.google.android.gms.ads.mediation.customevent;

/**
 * Lacks onAdClicked and onAdLeftApplication.
 */
public interface CustomEventInterstitialListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClosed();
}
