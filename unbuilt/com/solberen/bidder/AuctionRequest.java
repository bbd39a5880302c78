/*
 * Builds the data for one ad request: the ad unit id under "__auid__", the view id and the request
 * data all come from the view. create returns whatever adRequest.apply yields for the new request
 * and view.
 */
package com.solberen.bidder;

import android.os.Bundle;

import androidx.annotation.Nullable;

class AuctionRequest {
    Bundle auidBundle = new Bundle();
    String viewId;
    RequestData requestData;
    Bundle bidBundle = new Bundle();
    Bundle extraBundle = new Bundle();
    @Nullable
    BidResponse response = null;

    private AuctionRequest() {

    }

    static AuctionRequest create(final AdServerAdView view, final AdServerAdRequest adRequest) {
        AuctionRequest request = new AuctionRequest();
        request.auidBundle = new Bundle();
        request.extraBundle = new Bundle();
        request.bidBundle = new Bundle();
        request.auidBundle.putString("__auid__", view.getAdUnitId());
        request.requestData = new RequestData(adRequest, view);
        request.viewId = view.getAdUnitId();
        return adRequest.apply(request, view);
    }

}
