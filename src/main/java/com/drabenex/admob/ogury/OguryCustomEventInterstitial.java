/*
 * Loads and shows a Presage interstitial as an AdMob custom event, reading the api key and ad unit
 * id from the JSON parameters passed in with the request. A request checks the context and the
 * JSON, starts the SDK, builds the interstitial, attaches a callback that logs each event and
 * forwards it to the AdMob listener, and then calls load. The interstitial field is shared by the
 * request, showInterstitial and onDestroy, so showing does something only after a request has run
 * and before destroy.
 */
package com.drabenex.admob.ogury;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.drabenex.admob.custom.BaseCustomEventInterstitial;
import com.drabenex.ads.core.config.domain.AdServer;
import com.drabenex.ads.core.config.domain.AdType;
import com.drabenex.ads.core.utils.AdsLogger;
import com.drabenex.ads.core.utils.AdsLoggerTag;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import io.presage.Presage;
import io.presage.common.AdConfig;
import io.presage.interstitial.PresageInterstitial;
import io.presage.interstitial.PresageInterstitialCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class OguryCustomEventInterstitial extends BaseCustomEventInterstitial {

    private static final String AD_UNIT_KEY = "adUnitId";

    private static final String API_KEY = "apiKey";

    public static final String LOG_TAG = AdsLoggerTag.from(AdServer.admob, AdType.INTERSTITIAL, "ogury");

    private PresageInterstitial interstitial;

    @Override
    protected void requestCustomInterstitialAd(final CustomEventInterstitialListener listener, Context context, String serverParameter, JSONObject jsonObject, MediationAdRequest mediationAdRequest, Bundle extras) {
        // Both the SDK start and the interstitial need an Activity, so any other Context fails the
        // request at once with code 0.
        if (!isActivityInstance(context)) {
            listener.onAdFailedToLoad(0);
            return;
        }

        final String apiKey;
        final String adUnitId;
        // Both keys are required; if either is missing, the request fails with code 0 and no SDK
        // call is made.
        try {
            apiKey = jsonObject.getString(API_KEY);
            adUnitId = jsonObject.getString(AD_UNIT_KEY);
        } catch (JSONException e) {
            listener.onAdFailedToLoad(0);
            return;
        }

        final Activity activity = (Activity) context;
        // The SDK is started on every request, before the interstitial is created.
        initSdk(activity, apiKey);

        final AdConfig config = new AdConfig(adUnitId);
        interstitial = new PresageInterstitial(activity, config);

        // The callback is attached before load() so that the load result reaches the listener.
        bindListeners(listener);

        interstitial.load();
    }

    private boolean isActivityInstance(Context context) {
        return context instanceof Activity;
    }

    private void bindListeners(final CustomEventInterstitialListener listener) {
        interstitial.setInterstitialCallback(new PresageInterstitialCallback() {
            @Override
            public void onAdAvailable() {
                AdsLogger.debug(LOG_TAG, "ad available");
            }

            @Override
            public void onAdNotAvailable() {
                AdsLogger.debug(LOG_TAG, "no ad available");
                // An unavailable ad reports code 3, while onAdNotLoaded and onAdError report 0.
                listener.onAdFailedToLoad(3);
            }

            @Override
            public void onAdLoaded() {
                AdsLogger.debug(LOG_TAG, "an ad in loaded, ready to be shown");
                listener.onAdLoaded();
            }

            @Override
            public void onAdNotLoaded() {
                AdsLogger.debug(LOG_TAG, "an ad not loaded");
                listener.onAdFailedToLoad(0);
            }

            @Override
            public void onAdDisplayed() {
                AdsLogger.debug(LOG_TAG, "ad displayed");
                listener.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                AdsLogger.debug(LOG_TAG, "ad closed");
                listener.onAdClosed();
            }

            @Override
            public void onAdError(int code) {
                // The SDK code is only logged; AdMob always receives 0.
                AdsLogger.debug(LOG_TAG, "error with code " + code);
                listener.onAdFailedToLoad(0);
            }
        });
    }

    private void initSdk(final Activity activity, final String key) {
        Presage.getInstance().start(key, activity);
    }

    @Override
    public void showInterstitial() {
        if (interstitial != null) {
            interstitial.show();
        }
    }

    @Override
    public void onDestroy() {
        // Only the reference is cleared, with no call on the interstitial itself, and later
        // showInterstitial calls become no-ops.
        if (interstitial != null) {
            interstitial = null;
        }
    }
}
