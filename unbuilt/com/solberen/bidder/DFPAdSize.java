/*
 * Adapts the SDK AdSize to the bidder's AdSize, copying its width and height into the inherited
 * fields and delegating pixel conversion to the SDK object.
 */
package com.solberen.bidder;

import android.content.Context;

class DFPAdSize extends AdSize {
    private final com.google.android.gms.ads.AdSize adSize;

    /**
     * The Integers are unboxed here, so a null width or height throws NullPointerException.
     */
    DFPAdSize(Integer width, Integer height) {
        adSize = new com.google.android.gms.ads.AdSize(width, height);
        this.width = this.adSize.getWidth();
        this.height = this.adSize.getHeight();
    }

    @Override
    public int getWidthInPixels(Context context) {
        return this.adSize.getWidthInPixels(context);
    }

    @Override
    public int getHeightInPixels(Context context) {
        return this.adSize.getHeightInPixels(context);
    }


}
