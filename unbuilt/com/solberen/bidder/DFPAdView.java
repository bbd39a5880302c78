/*
 * Adapts an SDK AdView to AdServerAdView as a banner. It records the view's context and ad unit id
 * at construction, and loadAd passes the AdRequest from a DFPAdViewRequest to the view.
 */
package com.solberen.bidder;

import android.content.Context;

class DFPAdView implements AdServerAdView {
    private String adUnitId;
    /**
     * Keeps the id the view started with, while setAdUnitId may change adUnitId, which getAdUnitId
     * reports.
     */
    private String defaultAdUnitId;
    private final com.google.android.gms.ads.AdView adView;
    private Context context;

    DFPAdView(com.google.android.gms.ads.AdView adView) {
        this.adView = adView;
        this.context = adView.getContext();
        this.adUnitId = adView.getAdUnitId();
        this.defaultAdUnitId = adView.getAdUnitId();
    }

    @Override
    public AdServerWrapper.Type getType() {
        return AdServerWrapper.Type.BANNER;
    }

    @Override
    public void loadAd(AdServerAdRequest request) {
        // The cast requires a DFPAdViewRequest; any other AdServerAdRequest subclass throws
        // ClassCastException.
        DFPAdViewRequest dfpRequest = (DFPAdViewRequest) request;
        if (adView != null) {
            adView.loadAd(dfpRequest.getAdRequest());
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
