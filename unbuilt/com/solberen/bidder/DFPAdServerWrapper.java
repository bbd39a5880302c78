/*
 * Acts as the factory the bidder uses for this ad server. Request creation is delegated to
 * AdRequestFactory.createRequest, and sizes become DFPAdSize objects.
 */
package com.solberen.bidder;

import androidx.annotation.NonNull;

class DFPAdServerWrapper implements AdServerWrapper {

    @NonNull
    @Override
    public AdServerAdRequest createAdRequest(@NonNull BaseManager manager, @NonNull AuctionRequest request) {
        return AdRequestFactory.createRequest(manager, request);
    }

    @NonNull
    @Override
    public AdServerAdRequest createAdRequest(@NonNull BaseManager manager, @NonNull AuctionRequest request, @NonNull Type adType) {
        // adType is ignored, so both overloads return the same kind of request.
        return createAdRequest(manager, request);
    }

    @NonNull
    @Override
    public AdSize createAdSize(Integer width, Integer height) {
        return new DFPAdSize(width, height);
    }
}
