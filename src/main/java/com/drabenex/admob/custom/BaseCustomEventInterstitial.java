package com.drabenex.admob.custom;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the AdMob custom events: the server parameter is read as a JSON object before the
 * request goes on; one that is not JSON fails the load with code 0.
 */
public abstract class BaseCustomEventInterstitial implements CustomEventInterstitial {

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameter,
                                      MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
        JSONObject json;
        // A JSON array or any other non-object text also fails here: only an object is accepted.
        try {
            json = new JSONObject(serverParameter);
        } catch (JSONException e) {
            // Every parse failure reports code 0, and the subclass is never asked.
            listener.onAdFailedToLoad(0);
            return;
        }
        // The order differs from requestInterstitialAd: listener comes before context, and both
        // the raw and the parsed parameter go on.
        requestCustomInterstitialAd(listener, context, serverParameter, json, mediationAdRequest, customEventExtras);
    }

    protected abstract void requestCustomInterstitialAd(CustomEventInterstitialListener listener, Context context,
                                                        String serverParameter, JSONObject json,
                                                        MediationAdRequest mediationAdRequest, Bundle extras);
}
