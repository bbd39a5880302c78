/*
 * Wraps one ad view in a frame layout sized to the requested ad size. For non-floating bids with a
 * refresh interval above one second, it schedules a main-thread task that fetches a fresh bid,
 * gets a pooled ad view and renders it. The layout records its parent when it is attached to a
 * window, so transferTo can swap another layout into that same parent. The handler, render task
 * and parent are shared state, cleared together whenever the layout is emptied or detached.
 */
package com.solberen.bidder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

@SuppressLint("ViewConstructor")
class AppMonetViewLayout extends FrameLayout {
    private final BaseManager manager;
    private Handler handler;
    private Runnable renderTask;
    /**
     * Held through a weak reference, so this layout alone does not keep the ad view reachable;
     * getAdUnitId, hasAdView and detach all read it through get().
     */
    private WeakReference<AdView> adViewRef;
    /**
     * Set from getParent in onAttachedToWindow and cleared by cancelPendingCallbacks; transferTo
     * reads it to find the container it swaps views in.
     */
    private ViewGroup parentGroup;


    public AppMonetViewLayout(@NonNull Context context, BaseManager baseManager, AdView adView, AdSize adSize) {
        super(context);
        manager = baseManager;
        adViewRef = new WeakReference<>(adView);
        addView(adView, createLayoutParams(adSize));
    }

    private LayoutParams createLayoutParams(AdSize adSize) {
        // Pixel dimensions come from the ad size for this context, and centre gravity keeps the ad
        // in the middle when the frame is larger than the ad.
        return new LayoutParams(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext()), Gravity.CENTER);
    }

    private void cancelPendingCallbacks() {
        if (handler != null && renderTask != null) {
            handler.removeCallbacks(renderTask);
        }
        if (handler != null) {
            // A null token removes every pending callback and message on this handler, including
            // retry posts the render task queued for itself.
            handler.removeCallbacksAndMessages(null);
        }
        renderTask = null;
        handler = null;
        parentGroup = null;
    }

    String getAdUnitId() {
        return adViewRef.get().adUnitId;
    }

    /**
     * Hands the parent over to viewLayout: pending renders here are cancelled, the parent is
     * emptied and given viewLayout, then this layout's ad view is destroyed into the pool. The
     * listener is told about viewLayout even when it is this same layout.
     */
    void transferTo(AppMonetViewLayout viewLayout, AdServerBannerListener listener) {
        // Replace this layout with viewLayout inside the current parent
        if (viewLayout != this) {
            handler.removeCallbacksAndMessages(null);
            handler.removeCallbacks(renderTask);

            viewLayout.parentGroup = this.parentGroup;
            parentGroup.removeAllViews();
            parentGroup.addView(viewLayout);

            parentGroup.removeView(this);
            // detach also clears the handler, render task and parent through
            // cancelPendingCallbacks.
            detach(true);
            parentGroup = null;
        }
        listener.onAdLoaded(viewLayout);
    }

    void scheduleRender(BidResponse bidResponse, AdServerBannerListener listener) {
        handler = new Handler(Looper.getMainLooper());
        // Refresh is a delay in milliseconds for postDelayed; e.g. refresh 30000 runs the first
        // render attempt after 30 s, while a value of 1000 or less, or a floating ad, schedules
        // nothing at all.
        if (!"FLOATING".equals(bidResponse.adType) && bidResponse.refresh > 1000) {
            final String adUnitId = bidResponse.adUnitId;
            renderTask = new Runnable() {
                @Override
                public void run() {
                    BidResponse scheduledBid = manager.bidManager.getBid(adUnitId, 0);
                    MediationManager mediationManager = new MediationManager(manager, manager.bidManager);
                    try {
                        AdSize adSize = null;
                        if (scheduledBid != null) {
                            adSize = new AdSize(scheduledBid.width, scheduledBid.height);
                        }

                        // Mediation starts from the stored bid, which may be null; the two caught
                        // exceptions mean no usable bid, and the task then reposts itself after
                        // the same refresh delay.
                        BidResponse bid = mediationManager.getBidForMediation(scheduledBid, adUnitId, adSize, AdType.BANNER, 0, true);

                        AdView adView = manager.adViewPoolManager.request(bid);
                        if (!adView.isLoaded()) {
                            adView.load();
                        }

                        bid.registerUuid();

                        adView.setActive(true);
                        adView.setBid(bid);
                        adView.render(bid);
                        // After a successful render the task does not repost itself, so only
                        // failed attempts repeat.
                        adView.setState(AdView.AdViewState.AD_RENDERED, listener, getContext());
                        adView.onRendered(bid);

                    } catch (MediationManager.NoBidsFoundException | MediationManager.NullBidException noBidsFoundException) {
                        handler.postDelayed(renderTask, bidResponse.refresh);
                    }
                }
            };
            handler.postDelayed(renderTask, bidResponse.refresh);
        }
    }

    /**
     * toPool is passed through to the ad view's destroy; pending renders and the saved parent are
     * dropped afterwards.
     */
    void detach(boolean toPool) {
        adViewRef.get().destroy(toPool);
        cancelPendingCallbacks();
    }

    boolean hasAdView() {
        return adViewRef.get().hasAd();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Captured here so transferTo can reach the container; the cast requires the parent to be
        // a ViewGroup.
        parentGroup = (ViewGroup) getParent();
    }

    @Override
    public void removeAllViews() {
        // Emptying the layout also stops scheduled refreshes, so no render task runs against a
        // layout with no children.
        super.removeAllViews();
        cancelPendingCallbacks();
    }
}
