/*
 * Adapts a PublisherAdView to AdServerAdView, always reporting the BANNER type. Of the three
 * constructors, only the first keeps a view. The interstitial and id-only forms record just the ad
 * unit id (the interstitial form also takes a context), so loadAd does nothing for them. loadAd
 * expects a DFPAdRequest and passes its PublisherAdRequest to the view.
 */
package com.solberen.bidder;

import android.content.Context;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

class DFPPublisherAdView implements AdServerAdView {
    private String adUnitId;
    private String defaultAdUnitId;
    private final PublisherAdView publisherAdView;
    private Context context;

    DFPPublisherAdView(PublisherAdView adView) {
        this.publisherAdView = adView;
        this.context = adView.getContext();
        this.adUnitId = adView.getAdUnitId();
        this.defaultAdUnitId = adView.getAdUnitId();
    }

    /**
     * The interstitial is not stored: only its ad unit id is kept, and the context is taken from
     * the argument.
     */
    DFPPublisherAdView(PublisherInterstitialAd adView, Context context) {
        this.adUnitId = adView.getAdUnitId();
        this.defaultAdUnitId = adView.getAdUnitId();
        this.context = context;
        this.publisherAdView = null;
    }

    /**
     * This form leaves context null and supplies only the ad unit id.
     */
    DFPPublisherAdView(String adUnitId) {
        this.adUnitId = adUnitId;
        this.defaultAdUnitId = adUnitId;
        this.publisherAdView = null;
    }

    @Override
    public AdServerWrapper.Type getType() {
        return AdServerWrapper.Type.BANNER;
    }

    @Override
    public void loadAd(AdServerAdRequest request) {
        // The cast requires a DFPAdRequest; any other subclass throws ClassCastException even when
        // no view is held.
        DFPAdRequest dfpRequest = (DFPAdRequest)request;
        if (publisherAdView != null) {
            publisherAdView.loadAd(dfpRequest.getPublisherAdRequest());
        }

    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String getAdUnitId() {
        return this.adUnitId;
    }

}
