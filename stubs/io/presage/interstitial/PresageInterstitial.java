// Stand-in for Ogury's interstitial (an ad service, not rebuilt): load reports available and
// loaded, show reports displayed and closed.
package io.presage.interstitial;

import android.app.Activity;

import io.presage.common.AdConfig;

public class PresageInterstitial {
    private PresageInterstitialCallback callback;

    /**
     * Activity and config are ignored.
     */
    public PresageInterstitial(Activity activity, AdConfig config) {
    }

    public void setInterstitialCallback(PresageInterstitialCallback callback) {
        this.callback = callback;
    }

    public void load() {
        callback.onAdAvailable();
        callback.onAdLoaded();
    }

    public void show() {
        callback.onAdDisplayed();
        callback.onAdClosed();
    }
}
