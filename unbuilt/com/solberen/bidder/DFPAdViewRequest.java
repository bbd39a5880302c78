/*
 * Plays the same role as DFPAdRequest for a plain AdRequest, but carries bids only as network
 * extras, never as custom targeting. fromAuctionRequest serializes the "__bid__" BidResponse list
 * into a JSON string before attaching the ad-unit bundle to the custom event classes. prepare
 * copies network extras back into an AuctionRequest but adds nothing to its bidBundle. getExtras
 * returns a copy of the network extras only.
 */
package com.solberen.bidder;

import android.location.Location;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

class DFPAdViewRequest extends AdServerAdRequest {
    private AdRequest adRequest;

    DFPAdViewRequest() {
        this.adRequest = new AdRequest.Builder().build();
    }

    DFPAdViewRequest(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    DFPAdViewRequest(MediationAdRequest mar) {
        this.adRequest = new AdRequest.Builder()
                .setBirthday(mar.getBirthday())
                .setGender(mar.getGender())
                .setLocation(mar.getLocation())
                .build();
    }



    static DFPAdViewRequest fromAuctionRequest(AuctionRequest bidderRequest) {
        // Replaces the "__bid__" list with a JSON array string in the caller's auidBundle itself;
        // when no list is present, an empty array string is stored.
        ArrayList<BidResponse> bid = (ArrayList<BidResponse>) bidderRequest.auidBundle.get("__bid__");
        JSONArray jsonArray = new JSONArray();
        if (bid != null) {
            for (BidResponse br : bid) {
                jsonArray.put(BidResponse.toJson(br));

            }
        }
        bidderRequest.auidBundle.putString("__bid__", jsonArray.toString());
        AdRequest.Builder builder = new AdRequest.Builder()
                .addCustomEventExtrasBundle(CustomEventBanner.class, bidderRequest.auidBundle)
                .addCustomEventExtrasBundle(CustomEventInterstitial.class, bidderRequest.auidBundle)
                .addCustomEventExtrasBundle(MonetDfpCustomEventInterstitial.class, bidderRequest.auidBundle)
                .addNetworkExtrasBundle(CustomEventBanner.class, bidderRequest.auidBundle);
        // Uses the caller's extraBundle when there is one, so bid keys are merged into it in place
        // and override same-named extras; otherwise a new bundle is used.
        Bundle extras = bidderRequest.extraBundle != null ? bidderRequest.extraBundle : new Bundle();
        extras.putAll(bidderRequest.bidBundle);
        // A failure here is only logged, and the request is still built without these network
        // extras.
        try {
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }catch (Exception e){
            logger.debug("excetion "+e);
        }

        return new DFPAdViewRequest(builder.build());
    }

    /**
     * Returns the AdMobAdapter network extras, or an empty bundle when they are null or the lookup
     * throws.
     */
    private Bundle networkExtrasBundle() {
        try {
            Bundle ret = adRequest.getNetworkExtrasBundle(AdMobAdapter.class);
            if (ret != null) {
                return ret;
            }
        } catch (Exception e) { }

        return new Bundle();
    }

    @Override
    public Bundle getExtras() {
        // The values are copied into a new bundle, so adding or removing keys on the result leaves
        // the request's own extras unchanged.
        Bundle network = this.networkExtrasBundle();
        Bundle ret = new Bundle();
        ret.putAll(network);
        return ret;
    }

    @Override
    public AuctionRequest prepare(AuctionRequest request, AdServerAdView view) {
        if (request.extraBundle == null) {
            request.extraBundle = new Bundle();
        }

        if (request.bidBundle == null) {
            request.bidBundle = new Bundle();
        }

        try {
            // The AdMobAdapter bundle is read first and replaced by the AdMobExtras bundle when
            // one exists; any exception leaves extraBundle unchanged.
            Bundle nExtras = adRequest.getNetworkExtrasBundle(AdMobAdapter.class);

            AdMobExtras extras = adRequest.getNetworkExtras(AdMobExtras.class);
            if (extras != null) {
                nExtras = extras.getExtras();
            }
            request.extraBundle.putAll(normalize(nExtras));
        } catch (Exception e) { }

        if (request.requestData == null) {
            request.requestData = new RequestData(this, view);
        }

        // Unlike DFPAdRequest.prepare, bidBundle is only created when missing and is never filled
        // from this request.
        return request;
    }

    @Override
    public Date getBirthday() {
        return adRequest.getBirthday();
    }

    @Override
    public String getGender() {
        switch (adRequest.getGender()) {
            case AdRequest.GENDER_MALE:
                return "male";
            case AdRequest.GENDER_FEMALE:
                return "female";
        }
        return "unknown";
    }

    @Override
    public Location getLocation() {
        return this.adRequest.getLocation();
    }

    @Override
    public String getContentUrl() {
        return this.adRequest.getContentUrl();
    }

    @Override
    public String getPublisherProvidedId() {
        // This request type supplies no publisher-provided id, so the result is always the empty
        // string.
        return "";
    }

    /**
     * Package-private access to the raw SDK request, which DFPAdView.loadAd hands to the view.
     */
    AdRequest getAdRequest() {
        return this.adRequest;
    }
}
