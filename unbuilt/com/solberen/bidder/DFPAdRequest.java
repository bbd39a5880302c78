/*
 * Wraps a Google Mobile Ads PublisherAdRequest so the bidder can treat it as an AdServerAdRequest.
 * fromAuctionRequest builds one from auction output. The ad-unit bundle goes in as custom event
 * extras, each non-null bid becomes custom targeting, and the extra bundle (with the bids merged
 * in) goes in as AdMob network extras. prepare works the other way, copying network extras and
 * custom targeting back into an AuctionRequest. getExtras merges both into one new bundle, and the
 * remaining accessors read targeting fields straight from the wrapped request.
 */
package com.solberen.bidder;

import android.location.Location;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.Date;
import java.util.List;

class DFPAdRequest extends AdServerAdRequest  {
    /**
     * The wrapped SDK request; it is assigned only in the constructors and read by every accessor
     * below.
     */
    private PublisherAdRequest publisherRequest;

    DFPAdRequest() {
        this.publisherRequest = new PublisherAdRequest.Builder().build();
    }

    DFPAdRequest(PublisherAdRequest adRequest) {
        this.publisherRequest = adRequest;
    }

    /**
     * Only birthday, gender and location are carried over from the mediation request; its other
     * settings are not copied.
     */
    DFPAdRequest(MediationAdRequest mar) {
        this.publisherRequest = new PublisherAdRequest.Builder()
                .setBirthday(mar.getBirthday())
                .setGender(mar.getGender())
                .setLocation(mar.getLocation())
                .build();
    }

    /**
     * The same auidBundle is registered for three custom event classes and also as network extras
     * for CustomEventBanner, so each of those adapters receives identical ad-unit data.
     */
    static DFPAdRequest fromAuctionRequest(AuctionRequest bidderRequest) {
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder()
                .addCustomEventExtrasBundle(CustomEventBanner.class, bidderRequest.auidBundle)
                .addCustomEventExtrasBundle(CustomEventInterstitial.class, bidderRequest.auidBundle)
                .addCustomEventExtrasBundle(MonetDfpCustomEventInterstitial.class, bidderRequest.auidBundle)
                .addNetworkExtrasBundle(CustomEventBanner.class, bidderRequest.auidBundle);


        // Each non-null bid becomes targeting: a List is passed as a list of strings, and any
        // other value goes through toString, so a Double 1.5 becomes "1.5".
        for (String key : bidderRequest.bidBundle.keySet()) {
            Object value = bidderRequest.bidBundle.get(key);

            if (value == null) {
                continue;
            }

            if (value instanceof List) {
                builder.addCustomTargeting(key, (List<String>) value);
            } else {
                builder.addCustomTargeting(key, value.toString());
            }
        }

        // extras points at the caller's own extraBundle, so putAll changes that bundle in place,
        // and bid keys overwrite extras with the same name.
        if (bidderRequest.extraBundle != null) {
            Bundle extras = bidderRequest.extraBundle;
            extras.putAll(bidderRequest.bidBundle);
            // If building the AdMob extras throws, the error is dropped and the request is built
            // without network extras.
            try {
                builder.addNetworkExtras(new AdMobExtras(extras));
            } catch (Exception e) { }
        }

        return new DFPAdRequest(builder.build());
    }

    /**
     * Returns the bundle held by the request's AdMobExtras, or an empty bundle when there are none
     * or the lookup throws.
     */
    private Bundle networkExtrasBundle() {
        try {
            Bundle nExtras = new Bundle();
            AdMobExtras extras = publisherRequest.getNetworkExtras(AdMobExtras.class);
            if (extras != null) {
                nExtras = extras.getExtras();
            }
            return nExtras;
        } catch (Exception e) { }

        return new Bundle();
    }

    @Override
    public Bundle getExtras() {
        // Custom targeting is put after the network extras, so when both hold the same key the
        // targeting value is the one returned.
        Bundle network = this.networkExtrasBundle();
        Bundle bundle = publisherRequest.getCustomTargeting();
        Bundle ret = new Bundle();
        ret.putAll(network);
        ret.putAll(bundle);
        return ret;
    }


    @Override
    public AuctionRequest prepare(AuctionRequest request, AdServerAdView view) {
        // Creates missing bundles first so the putAll calls below never run on null.
        if (request.extraBundle == null) {
            request.extraBundle = new Bundle();
        }

        if (request.bidBundle == null) {
            request.bidBundle = new Bundle();
        }

        try {
            // The AdMobAdapter bundle is read first and replaced by the AdMobExtras bundle when
            // one exists; if either lookup throws, extraBundle is left as it was, but bidBundle is
            // still filled below.
            Bundle nExtras = publisherRequest.getNetworkExtrasBundle(AdMobAdapter.class);

            AdMobExtras extras = publisherRequest.getNetworkExtras(AdMobExtras.class);
            if (extras != null) {
                nExtras = extras.getExtras();
            }

            request.extraBundle.putAll(normalize(nExtras));
        } catch (Exception e) { }

        // An existing requestData is kept; one is built from this request and view only when none
        // is present.
        if (request.requestData == null) {
            request.requestData = new RequestData(this, view);
        }

        // Custom targeting flows back into bidBundle, mirroring how fromAuctionRequest turned bids
        // into targeting.
        request.bidBundle.putAll(normalize(publisherRequest.getCustomTargeting()));
        return request;
    }

    @Override
    public Date getBirthday() {
        return publisherRequest.getBirthday();
    }

    @Override
    public String getGender() {
        // Maps the SDK gender constants to strings; any other value gives "unknown".
        switch (publisherRequest.getGender()) {
            case PublisherAdRequest.GENDER_MALE:
                return "male";
            case PublisherAdRequest.GENDER_FEMALE:
                return "female";
        }
        return "unknown";
    }

    @Override
    public Location getLocation() {
        return this.publisherRequest.getLocation();
    }

    @Override
    public String getContentUrl() {
        return this.publisherRequest.getContentUrl();
    }

    @Override
    public String getPublisherProvidedId() {
        return this.publisherRequest.getPublisherProvidedId();
    }

    /**
     * Package-private access to the raw SDK request, which DFPPublisherAdView.loadAd hands to the
     * view.
     */
    PublisherAdRequest getPublisherAdRequest() {
        return this.publisherRequest;
    }
}
