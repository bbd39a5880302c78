package com.solberen.bidder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view is placed inside its own MonetAdContainerView at init. That container, not the view
 * itself, is what onAdLoaded hands out and what detachFromParent and attachToContainer move in and
 * out of the host layout.
 */
@SuppressLint("ViewConstructor")
class AdView extends MonetWebView {
    /**
     * WebView client shared by the ad page and the popup interceptor, each with its own instance.
     * It handles monet: and market: URIs, answers VAST tracking requests with empty responses,
     * serves page content for the ad URL, and takes over http navigation after a user click.
     * Through the outer instance it reads and writes AdView's bid and flag fields.
     */
    private class AdViewClient extends BaseWebViewClient {
        private final AdView adView;
        /**
         * Stays null until setListener is called. While it is null, handleUri, handleNavigation
         * and handleLandingClick return without acting.
         */
        private AdServerBannerListener listener;

        AdViewClient(AdView adView) {
            this.adView = adView;
        }

        /**
         * Returning true cancels the WebView navigation, which happens for every monet: URI.
         * finishLoad reports the pending bid, the one set by markBidRender. failLoad checks the
         * current bid. Both signals are ignored for injectable bids.
         */
        private boolean handleUri(WebView view, Uri uri) {
            if (listener == null) return false;
            if (uri.getScheme().equals("monet")) {
                String uriString = uri.toString();
                // Matching is by substring anywhere in the URI. If both words appear, finishLoad
                // is tested first and wins.
                if (uriString.contains("finishLoad")) {
                    if (!pendingBid.injectable) onFinishLoad(pendingBid);
                } else if (uriString.contains("failLoad")) {
                    if (!currentBid.injectable) {
                        // A failLoad before finishLoad ends the slot with NO_FILL. After
                        // finishLoad it is only logged, and only while no VAST first-quartile
                        // event has been seen.
                        if (!finishLoaded) listener.onAdError(AdServerBannerListener.ErrorCode.NO_FILL);
                        else {
                            if (!quartileReached) log.warn("attempt to call failLoad after finishLoad");
                        }
                    }
                }
                return true;
            } else if (uri.getScheme().equals("market")) {
                // The outer handler's return value decides whether the WebView load is cancelled.
                return AdView.this.handleMarketUri(view, uri);
            }
            return false;
        }

        /**
         * Runs on every page start. It does nothing without a listener or current bid, when
         * sessionImpressions is above 1, or when the URL equals the ad URL exactly. Otherwise it
         * tells page JS about the navigation, then either takes over an http(s) load once per user
         * click or routes a market link.
         */
        private void handleNavigation(WebView view, String url) {
            if (listener == null || currentBid == null) return;
            if (sessionImpressions > 1) return;

            if (url.equals(adUrl)) {
                return;
            }

            AdView.this.invokeJs("navigationStart", quote(url));

            if (isHttpUrl(url)) {
                // only follow the redirect once, and only after a user click
                if (adView.isNativeClickDetected() && !clickHandled) {
                    // Aborts the in-WebView load so the landing page opens through handleUrl, in a
                    // browser or dialog, instead of replacing the ad.
                    view.stopLoading();
                    clickHandled = true;
                    handleLandingClick(url);
                } else {
                    log.debug("attempt at redirect without user click. ignoring. redirect to: " + url);
                }
            } else if (url.indexOf("market") == 0) {
                view.stopLoading();
                AdView.this.handleMarketUri(view, Uri.parse(url));

            }
        }

        /**
         * The prefix test accepts both http and https URLs.
         */
        private boolean isHttpUrl(String url) {
            return url.indexOf("http") == 0;
        }

        /**
         * Order: fire the click pixel, notify page JS, open the URL, tell the listener, then drop
         * the popup interceptor. The pixel and JS call need a current bid, but opening the URL and
         * onAdClicked run without one.
         */
        private void handleLandingClick(String clickUrl) {
            if (listener == null) return;
            if (currentBid != null) {
                log.debug("firing click pixel ", currentBid.clickPixel);
                BidResponse.firePixel(currentBid.clickPixel);

                try {
                    invokeJs("click", quote(clickUrl));
                } catch (Exception ignored) {
                }
            }
            // Resetting clickHandled lets a later user click take over navigation again. The
            // browser path runs this callback before opening, and the dialog path runs it once the
            // dialog is shown.
            handleUrl(clickUrl, new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    clickHandled = false;
                    log.debug("Ad closed");
                }
            });
            log.info("opening landing page in browser", clickUrl);
            listener.onAdClicked();
            // Drops the popup WebView made by openNewWindow, so the next window.open creates a
            // fresh one.
            destroyInterceptor();
        }

        /**
         * Returns true when the URL was consumed as a VAST event, and interceptors then answer
         * with an empty response. Once an event carrying a bid id has been seen on this view,
         * later events without one are not handled. An event for another bid is looked up in the
         * BidManager, and the event is skipped if no bid is found.
         */
        private boolean handleVastEvent(String uriString) {
            if (!uriString.startsWith("monet://vast")) return false;
            RenderingUtils.VastTrackingMatch trackingMatch = RenderingUtils.matchVastTracking(uriString);
            if (!trackingMatch.matches()) return false;
            if (trackingMatch.bidId != null) {
                vastBidSeen = true;
            } else if (vastBidSeen) {
                return false;
            }
            BidResponse vastBid = currentBid;
            if (!trackingMatch.isForBid(vastBid)) {
                log.debug("received vast event for other bid. Finding bid");
                vastBid = SdkManager.get().bidManager.getBid(trackingMatch.bidId);
            }
            if (vastBid == null) {
                log.warn("failed to find bid to be logged. Skipping event.");
                return false;
            }

            // Taken from the resolved bid, so events belonging to another bid are tracked against
            // that bid's own tracking URL.
            final String trackingUrl = vastBid.trackingUrl;
            final BidResponse.PixelEvents pixelEvent;
            switch (trackingMatch.event) {
                // "start" counts as the impression and calls onFinishLoad, which fires the
                // IMPRESSION pixel. A start arriving after a first quartile is treated as a second
                // impression in the slot and only logged.
                case "start":
                    if (!quartileReached) onFinishLoad(vastBid);
                    else {
                        log.debug("rendering second impression into slot");
                    }
                    return true;
                case "midpoint":
                    pixelEvent = BidResponse.PixelEvents.VAST_MIDPOINT;
                    break;
                case "firstquartile":
                    // quartileReached suppresses later start-triggered finishLoad calls and the
                    // failLoad-after-finishLoad warning. render() clears it for each new bid.
                    quartileReached = true;
                    if (!finishLoaded) log.warn("first quartile called without impression.");
                    pixelEvent = BidResponse.PixelEvents.VAST_FIRST_QUARTILE;
                    break;
                case "thirdquartile":
                    pixelEvent = BidResponse.PixelEvents.VAST_THIRD_QUARTILE;
                    break;

                case "impression":
                    pixelEvent = BidResponse.PixelEvents.VAST_IMPRESSION;
                    break;
                case "complete":
                    pixelEvent = BidResponse.PixelEvents.VAST_COMPLETE;
                    break;
                case "error":
                    pixelEvent = BidResponse.PixelEvents.VAST_ERROR;
                    break;
                // Acts only when the event belongs to the bid now rendering. It reports NO_FILL
                // before finishLoad and otherwise only logs. Both branches consume the request.
                case "failload":
                    if (vastBid == currentBid) {
                        if (!finishLoaded) {
                            listener.onAdError(AdServerBannerListener.ErrorCode.NO_FILL);
                        } else {
                            if (!quartileReached) log.warn("attempt to call failLoad after finishLoad");
                        }
                        return true;
                    } else {
                        log.debug("failLoad called on different bid from current rendering");
                        return true;
                    }
                // Unknown event names are consumed and logged, but no pixel is sent.
                default:
                    log.info("logging vast event:", trackingMatch.event, "for bid:", trackingMatch.bidId);
                    return true;
            }
            BidResponse.trackEvent(trackingUrl, pixelEvent);
            return true;
        }

        /**
         * Exact string lookup, so the key must match the requested URL in full, as registered by
         * the JS corsWhitelist call.
         */
        private boolean isCorsWhitelisted(String url) {
            return corsWhitelist.containsKey(url);
        }

        /**
         * Converts the injection content into an HTML body. Null or empty content becomes an empty
         * page, content starting with "http" becomes a script tag's src, and any other text
         * becomes an inline script body.
         */
        private WebResourceResponse buildInjectedResponse(String url) {
            String content = RenderingUtils.getInjectionContent(url);
            if (content == null || content.isEmpty()) {
                content = "";
            } else if (isHttpUrl(content)) {
                content = String.format("<script src=\"%s\"></script>", content);
            } else {
                content = String.format("<script>%s</script>", content);
            }

            return htmlResponse(content);
        }

        /**
         * Called for each resource request on API 21 and above. Every request, including consumed
         * VAST events, is counted for getNetworkRequestCount. Checks run in order: VAST events, a
         * loose match on the ad URL (served the baseUrl field as HTML), then whitelisted URLs
         * requested outside the main frame. Exceptions are logged and the request falls through to
         * the default handling.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse interceptRequest(WebView webView, WebResourceRequest sdkRequest) {
            try {
                networkRequestCount++;
                if (Build.VERSION.SDK_INT >= 21) {
                    String url = sdkRequest.getUrl().toString();
                    if (handleVastEvent(url)) return emptyResponse();
                    if (looseMatch(url, adUrl)) {
                        log.debug("Loose match found on url:  injecting sdk.js", url);
                        return htmlResponse(baseUrl);
                    }
                    if (isCorsWhitelisted(url) && !sdkRequest.isForMainFrame()) {
                        log.debug("Injecting frame @ ", url);
                        return buildInjectedResponse(corsWhitelist.get(url));
                    }
                }
            } catch (Exception e) {
                log.error("Error occurred. " + e);
            }
            return super.interceptRequest(webView, sdkRequest);
        }

        /**
         * Older path without request counting, main-frame information or CORS injection. It also
         * answers favicon requests with an empty response.
         */
        @Override
        public WebResourceResponse interceptUrl(WebView view, String url) {
            if (handleVastEvent(url) || url.contains("favicon.ico")) return emptyResponse();
            try {
                if (looseMatch(url, adUrl)) {
                    log.debug("Loose match found on url: injecting sdk.js", url);
                    return htmlResponse(baseUrl);
                }
            } catch (Exception e) {
                log.error("Failed to forward response:", e.getMessage());
            }
            return super.interceptUrl(view, url);
        }

        @Override
        public void pageStarted(WebView view, String url, Bitmap favicon) {
            super.pageStarted(view, url, favicon);
            // super runs first, then navigation handling, which may stop the load that just
            // started.
            handleNavigation(view, url);
        }

        void setListener(AdServerBannerListener listener) {
            this.listener = listener;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean overrideRequest(WebView view, WebResourceRequest request) {
            // On API 21 and above every overridden request is decided by handleUri. Below that,
            // the URL-string overload does the same.
            if (Build.VERSION.SDK_INT >= 21) {
                return handleUri(view, request.getUrl());
            }
            return super.overrideRequest(view, request);
        }

        @Override
        public boolean overrideUrl(WebView view, String url) {
            return handleUri(view, Uri.parse(url));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // pageLoaded is set before dispatching, so code reached from the callback sees the
            // page as loaded. A failing callback is reported without skipping super.
            pageLoaded = true;
            try {
                dispatchCallback(adId, "loaded");
            } catch (Exception e) {
                HttpUtil.reportException(e, "pageFinished");
            }
            super.onPageFinished(view, url);
        }
    }

    /**
     * Bridge object exposed to page JavaScript as "__monet__". Android runs JavascriptInterface
     * methods on a WebView background thread, so view changes are posted through runOnUi, with
     * failures routed to catchException. Results go back to JS as strings, with "null" or a short
     * code standing for a missing value.
     */
    public class AdViewJSInterface {
        /**
         * Any active dialog is hidden before being replaced, so at most one is tracked in
         * activeDialog. A null type is used by nativeDialog.
         */
        private void showDialog(final String type) {
            AdView.this.runOnUi(new InternalRunnable() {
                @Override
                void runInternal() {
                    if (activeDialog != null) activeDialog.hide();
                    log.debug("creating AdDialog");
                    activeDialog = new AdDialog(AdView.this, type);
                    activeDialog.show();
                }

                @Override
                void catchException(Exception e) {
                    log.debug("nD:", e.getMessage());
                }
            });
        }

        @JavascriptInterface
        public String ajax(String packet) {
            // Runs synchronously on the bridge thread and returns HttpUtil's string result
            // straight to JS.
            return HttpUtil.ajax(AdView.this, packet);
        }

        @JavascriptInterface
        public void attachToOwnContainer() {
            runOnUi(new InternalRunnable() {
                @Override
                void runInternal() {
                    // Takes the view out of its current parent and puts it back into its own
                    // container.
                    moveToContainer();
                }

                @Override
                void catchException(Exception e) {
                    log.warn("ATV:", e.getMessage());
                }
            });
        }

        @JavascriptInterface
        public void attachView() {
            runOnUi(new InternalRunnable() {
                @Override
                void runInternal() {
                    // Detaching first lets the view be re-added. attachToContainer then moves the
                    // container under the root view, and its boolean result is dropped.
                    detachSelf();
                    attachToContainer();
                }

                @Override
                void catchException(Exception e) {
                    log.warn("AV:", e.getMessage());
                }
            });
        }

        @JavascriptInterface
        public void clearWhitelist() {
            corsWhitelist.clear();
        }

        @JavascriptInterface
        public void corsWhitelist(final String url, final String trackerUrl) {
            log.info("adding cors url ::>> ", url);
            // Maps a frame URL to the key later passed to getInjectionContent. Repeating a URL
            // overwrites the earlier value.
            corsWhitelist.put(url, trackerUrl);
        }

        @JavascriptInterface
        public void destroyDialogs() {
            destroyDialogs2();
        }

        @JavascriptInterface
        public void detachFromContainer() {
            runOnUi(new InternalRunnable() {
                @Override
                void runInternal() {
                    detachSelf();
                }

                @Override
                void catchException(Exception e) {
                    log.warn("DV:", e.getMessage());
                }
            });
        }

        @JavascriptInterface
        public void enableSlowDraw() {
            runOnUi(new InternalRunnable() {
                @Override
                void runInternal() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        WebView.enableSlowWholeDocumentDraw();
                    }
                }

                @Override
                void catchException(Exception e) {
                    log.warn("EnableSlowDraw: ", e.getMessage());
                }
            });
        }

        @JavascriptInterface
        public String finish() {
            // Signals the manager with "adFinished" and always answers "ok".
            adViewManager.respond(adId, "adFinished");
            return "ok";
        }

        @JavascriptInterface
        public String getActivitiesInfo() {
            return TextUtils.join(";", RenderingUtils.getActivitiesInfo());
        }

        /**
         * Resolves the name through RenderingUtils.findField as a primitive boolean field on this
         * view. Returns "null" when none is found or the read is refused.
         */
        @JavascriptInterface
        public String getBooleanValue(String fieldName) {
            Field field = RenderingUtils.findField(AdView.this, fieldName, Boolean.TYPE);
            if (field == null) {
                return "null";
            }
            try {
                return Boolean.toString(field.getBoolean(AdView.this));
            } catch (IllegalAccessException e) {
                return "null";
            }
        }

        @JavascriptInterface
        public String getDim() {
            if (activeDialog != null) return activeDialog.getDimensions();
            return "{}";
        }

        @JavascriptInterface
        public String getEnvironment() {
            // A container that still has a parent reports LOADING_ENV. A detached container
            // reports RENDER_ENV.
            if (container.getParent() != null) return "LOADING_ENV";
            return "RENDER_ENV";
        }

        @JavascriptInterface
        public String getLayoutState() {
            return getLayoutState2();
        }

        @JavascriptInterface
        public String getNetworkRequestCount() {
            return Double.toString(getNetworkRequestCount2());
        }

        @JavascriptInterface
        @SuppressLint("DefaultLocale")
        public String getParents() {
            // Walks upward from the container, adding describeParent output for each ancestor,
            // nearest first, to a JSON array string. A container with no parent gives "[]".
            ViewParent parent = container.getParent();
            JSONArray info = new JSONArray();
            while (parent != null) {
                try {
                    if (parent.getClass() != null) {
                        info.put(RenderingUtils.describeParent(parent));
                    }
                    parent = parent.getParent();
                } catch (Exception ignored) {
                }
            }

            return info.toString();
        }

        @JavascriptInterface
        public String getRefCount() {
            return Integer.toString(adViewManager.getReferenceCount(adId));
        }

        /**
         * Answers asynchronously by calling the global JS function named by callback. For example,
         * "cb" runs window['cb'](priority, waived). Below API 26 the callback is never called.
         */
        @JavascriptInterface
        public void getRequestedRenderPriority(final String callback) {
            runOnUi(new InternalRunnable() {
                @Override
                @SuppressLint("DefaultLocale")
                void runInternal() {
                    if (Build.VERSION.SDK_INT < 26) {
                        return;
                    }
                    int priority = getRendererRequestedPriority();
                    boolean waived = getRendererPriorityWaivedWhenNotVisible();
                    executeJs(String.format("window['%s'](%d, %b);", callback, priority, waived));
                }

                @Override
                void catchException(Exception e) {
                    log.warn("Unable to fetch priority", e.getMessage());
                }
            });
        }

        @JavascriptInterface
        public String getSessionImpressions() {
            return Integer.toString(sessionImpressions);
        }

        @JavascriptInterface
        public String getVisibility() {
            // Reports this WebView's own visibility, not the container's.
            switch (AdView.this.getVisibility()) {
                case View.VISIBLE:
                    return "visible";
                case View.INVISIBLE:
                    return "invisible";
                case View.GONE:
                    return "gone";
                default:
                    return "unknown";
            }
        }

        @JavascriptInterface
        public String getVisibleActivityCount() {
            return Integer.toString(RenderingUtils.getVisibleActivityCount());
        }

        @JavascriptInterface
        public String hasPermission(String permission) {
            return Boolean.toString(checkPermission(permission));
        }

        @JavascriptInterface
        public String isScreenLocked() {
            return Boolean.toString(RenderingUtils.isScreenLocked(getContext()));
        }

        @JavascriptInterface
        public String isScreenOn() {
            return Boolean.toString(RenderingUtils.isScreenOn(getContext()));
        }

        /**
         * right and bottom are used as width and height. For example, layout(10, 20, 300, 250)
         * places the view from (10,20) to (310,270).
         */
        @JavascriptInterface
        public void layout(final int left, final int top, final int right, final int bottom) {
            runOnUi(new InternalRunnable() {
                @Override
                void runInternal() {
                    AdView.this.layout(left, top, left + right, top + bottom);
                }

                @Override
                void catchException(Exception e) {
                    log.error("failed to layout webview");
                }
            });

        }

        @JavascriptInterface
        public String markBidRender(final String bidId) {
            log.debug("marking bid ", bidId, " as rendered. Removing from BidManager");
            // The removed bid becomes pendingBid, which the next monet finishLoad reports as the
            // impression. The answer is "true" even when the id is unknown.
            BidResponse bid = SdkManager.get().bidManager.removeBid(bidId);
            if (bid != null) {
                log.info("setting new bid in render (pod render)",bid.toString() );
                setPendingBid(bid);
            }
            return "true";
        }

        @JavascriptInterface
        public String markReady() {
            log.debug("adView sdk: mark ready");
            try {
                // runWhenLoaded reads this ready flag from the manager to decide whether to run a
                // callback at once or queue it.
                adViewManager.markReady(adId);
            } catch (Exception e) {
                log.error("Error notifying ready state", e.getMessage());
                HttpUtil.reportException(e, "markReady");
            }
            return "success";
        }

        @JavascriptInterface
        public void nativeDialog() {
            showDialog(null);
        }

        @JavascriptInterface
        public void nativeDialogOfType(final String dialogType) {
            showDialog(dialogType);
        }

        @JavascriptInterface
        public void nativePlacement(final String placementName, final String placementValue) {
            // Publishes a single name/value pair as a "nativePlacement" message and broadcasts it
            // at once.
            Map<String, String> data = new HashMap<>();
            data.put(placementName, placementValue);
            MonetPubSubMessage message = new MonetPubSubMessage("nativePlacement", data);
            SdkManager.get().pubSubService.addMessage(message);
            SdkManager.get().pubSubService.broadcast();
        }


        @JavascriptInterface
        public void openUrlInDialog(final String url) {
            openInDialog(url, null);
        }

        @JavascriptInterface
        public String removeBid(final String bidId) {
            log.debug("js/remove bid: ", bidId);
            // "true" only when the BidManager held a bid under this id.
            boolean success = SdkManager.get().bidManager.removeBid(bidId) != null;
            return success ? "true" : "false";
        }

        @JavascriptInterface
        public void removeDialog() {
            runOnUi(new InternalRunnable() {
                @Override
                void runInternal() {
                    if (activeDialog != null) activeDialog.hide();
                }

                @Override
                void catchException(Exception e) {
                    log.warn("RDV:", e.getMessage());
                }
            });
        }

        @JavascriptInterface
        public void requestFocus() {
            AdView.this.requestFocus();
        }

        @JavascriptInterface
        public void requestSelfDestroy() {
            AdView adView = AdView.this;
            // Destruction goes through the manager by ad id instead of tearing the view down
            // directly.
            SdkManager.get().adViewManager.requestDestroy(adView.getAdId());
        }

        @JavascriptInterface
        public String respond(String message) {
            // The JSON text tells the page whether the manager accepted the message. Failures are
            // reported.
            try {
                adViewManager.respond(adId, message);
                return "{\"success\": true }";
            } catch (Exception e) {
                HttpUtil.reportException(e, "helper:respond");
                return "{\"error\": true }";
            }
        }

        @JavascriptInterface
        public void setAlpha(final String alpha) {
            runOnUi(new InternalRunnable() {
                @Override
                void runInternal() {
                    // Text that is not a number throws here and ends in catchException. NaN and
                    // infinite values are ignored.
                    Float alphaFloat = Float.parseFloat(alpha);
                    if (alphaFloat == null || alphaFloat.isNaN() || alphaFloat.isInfinite()) return;
                    AdView.this.setAlpha(alphaFloat);
                }

                @Override
                void catchException(Exception e) {
                    log.warn("SetA: ", e.getMessage());
                }
            });
        }

        @JavascriptInterface
        public void setBackgroundColor(final String hexColor) {
            runOnUi(new InternalRunnable() {
                @Override
                void runInternal() {
                    // Color.parseColor throws on unrecognised text, which is logged and leaves the
                    // background unchanged.
                    AdView.this.setBackgroundColor(Color.parseColor(hexColor));
                }

                @Override
                void catchException(Exception e) {
                    log.warn("SBC: ", e.getMessage());
                }
            });
        }

        @JavascriptInterface
        public String setBooleanValue(String fieldName, String value) {
            // parseBoolean yields true only for "true", ignoring case. On success the input text
            // comes back unchanged. For example, "yes" sets the field to false but returns "yes".
            Boolean boolValue = Boolean.parseBoolean(value);
            if (boolValue == null) return "null";
            try {
                Field field = RenderingUtils.setFieldValue(AdView.this, fieldName, Boolean.TYPE, boolValue);
                if (field == null) return "null";
                return value;
            } catch (Exception e) {
                return "null";
            }
        }

        @JavascriptInterface
        public String setDialogFlags(final String flags) {
            // activeDialog is checked on the bridge thread, and "set" comes back before the UI
            // task has applied the comma-separated flags.
            if (activeDialog == null) return "nod";
            final String[] flagList = TextUtils.split(flags, ",");
            AdView.this.runOnUi(new InternalRunnable() {
                @Override
                void runInternal() {
                    activeDialog.setFlags(flagList);
                }

                @Override
                void catchException(Exception e) {
                    log.warn("sfM: ", e.getMessage());
                }
            });

            return "set";
        }

        @JavascriptInterface
        public String setDialogOrientation(final String orientation) {
            // Same pattern as setDialogFlags: "nod" without a dialog, otherwise "set" before the
            // orientations are applied.
            if (activeDialog == null) return "nod";
            final String[] orientations = TextUtils.split(orientation, ",");
            AdView.this.runOnUi(new InternalRunnable() {
                @Override
                void runInternal() {
                    activeDialog.setOrientations(orientations);
                }

                @Override
                void catchException(Exception e) {
                    log.warn("sDO: ", e.getMessage());
                }
            });
            return "set";
        }

        /**
         * Parameter order is width, height, top, left, alpha. The size is converted to pixels by
         * createLayoutParams and applied to this view. Position and alpha are applied only to an
         * active dialog. An alpha of zero or below becomes 1. Any unparsable number aborts the
         * whole task into catchException.
         */
        @JavascriptInterface
        public void setDim(final String width, final String height, final String top, final String left, final String alphaStr) {
            AdView.this.runOnUi(new InternalRunnable() {
                @Override
                void runInternal() {
                    Integer adWidth = Integer.parseInt(width);
                    Integer adHeight = Integer.parseInt(height);
                    Integer adLeft = Integer.parseInt(left);
                    Integer adTop = Integer.parseInt(top);
                    Float alpha = Float.parseFloat(alphaStr);
                    if (alpha == null || alpha <= 0) alpha = 1f;
                    FrameLayout.LayoutParams params = createLayoutParams(new AdSize(adWidth, adHeight));
                    setLayoutParams(params);
                    if (activeDialog != null) {
                        activeDialog.setPosition(adTop, adLeft, alpha);
                    }
                }

                @Override
                void catchException(Exception e) {
                    log.warn("Unable to resize", e.getMessage());
                }
            });
        }

        @JavascriptInterface
        public void setHeaders(String headers) {
            try {
                // Values are read into a string map and handed to the client. Malformed JSON is
                // ignored, and the client is not updated.
                JSONObject headerObj = new JSONObject(headers);
                HashMap<String, String> headerMap = new HashMap<>();
                Iterator<String> headerIterator = headerObj.keys();
                while (headerIterator.hasNext()) {
                    String header = headerIterator.next();
                    headerMap.put(header, headerObj.getString(header));
                }
                client.setHeaders(headerMap);
            } catch (JSONException ignored) {
            }
        }

        @JavascriptInterface
        public void setKeepScreenOn(final String option) {
            runOnUi(new InternalRunnable() {
                @Override
                void runInternal() {
                    // Any text other than "true", ignoring case, turns keep-screen-on off.
                    Boolean val = Boolean.parseBoolean(option);
                    if (val == null) return;
                    AdView.this.setKeepScreenOn(val);
                }

                @Override
                void catchException(Exception e) {
                    log.warn("SKO: ", e.getMessage());
                }
            });
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @JavascriptInterface
        public void setLayoutType(final String option) {
            // Names match case-insensitively. Unknown names change nothing, and failures are
            // dropped silently.
            if (option == null) return;
            runOnUi(new InternalRunnable() {
                @Override
                void runInternal() {
                    WebSettings settings = AdView.this.getSettings();
                    switch (option.toLowerCase()) {
                        case "normal":
                            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                            break;
                        case "text_autosizing":
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
                            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                            break;
                        case "narrow_columns":
                            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                            break;
                        case "single_column":
                            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                            break;
                    }
                }

                @Override
                void catchException(Exception e) {
                }
            });
        }

        @JavascriptInterface
        public void setNetworkMode(boolean mode) {
            client.setNetworkMode(mode);
        }

        @JavascriptInterface
        public void setProxySecurity(final String enabledStr) {
            // parseBoolean maps anything except "true" to false before it is passed to the client.
            Boolean enabled = Boolean.parseBoolean(enabledStr);
            if (enabled == null) return;
            client.setProxySecurity(enabled);
        }

        @JavascriptInterface
        public void setScale(final String scaleStr) {
            // Parsing happens on the bridge thread, outside the runnable, so bad text throws to
            // the JS caller instead of reaching catchException. zoomBy is applied only on API 21
            // and above.
            final Float scale = Float.parseFloat(scaleStr);
            AdView.this.runOnUi(new InternalRunnable() {
                @Override
                void runInternal() {
                    if (scale == null || scale.isNaN() || scale.isInfinite()) return;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        zoomBy(scale);
                    }

                }

                @Override
                void catchException(Exception e) {
                    log.warn("SsFail", e.getMessage());
                }
            });
        }

        @JavascriptInterface
        public void setScrollingEnabled(final String scrollingEnabledStr) {
            runOnUi(new InternalRunnable() {
                @Override
                void runInternal() {
                    Boolean enabled = Boolean.parseBoolean(scrollingEnabledStr);
                    if (enabled == null) return;
                    // scrollingEnabled is read by onTouchEvent, which swallows move events while
                    // it is false.
                    scrollingEnabled = enabled;
                    setHorizontalScrollBarEnabled(enabled);
                    setVerticalScrollBarEnabled(enabled);
                }

                @Override
                void catchException(Exception e) {
                    log.warn("ssE", e.getMessage());
                }
            });

        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @JavascriptInterface
        public void setThirdPartyCookies(final String acceptStr) {
            // Applies only to this WebView's cookie policy, and only on API 21 and above.
            final Boolean acceptThirdParty = Boolean.parseBoolean(acceptStr);
            AdView.this.runOnUi(new InternalRunnable() {
                @Override
                void runInternal() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        CookieManager.getInstance().setAcceptThirdPartyCookies(AdView.this, acceptThirdParty);
                    }
                }

                @Override
                void catchException(Exception e) {
                    log.warn("sTPC err: ", e.getMessage());
                }
            });
        }

        @JavascriptInterface
        public String setUrlOpenMethod(final String method) {
            // Any text is stored. handleUrl acts only on "browser" or "dialog", so other values
            // make later clicks log and open nothing. The stored value is echoed back.
            setUrlOpenMethod2(method);
            return urlOpenMethod;
        }

        @JavascriptInterface
        public String setVisibility(String visibility) {
            if (visibility == null) return "null";
            // Matching ignores case. The answer is the state applied, or "unknown" for an
            // unrecognised name.
            switch (visibility.toLowerCase()) {
                case "visible":
                    AdView.this.setVisibility(View.VISIBLE);
                    return "visible";
                case "invisible":
                    AdView.this.setVisibility(View.INVISIBLE);
                    return "invisible";
                case "gone":
                    AdView.this.setVisibility(View.GONE);
                    return "gone";
                default:
                    return "unknown";
            }
        }

        @JavascriptInterface
        public String triggerEvents(String arguments) {
            return AdView.this.triggerEvents(arguments);
        }

        @JavascriptInterface
        public void triggerFreeMemory() {
            runOnUi(new InternalRunnable() {
                @Override
                void runInternal() {
                    AdView.this.freeMemory();
                }

                @Override
                void catchException(Exception e) {
                    log.warn("FreeMemory: ", e.getMessage());
                }
            });
        }

        @JavascriptInterface
        public void triggerInvalidate() {
            runOnUi(new InternalRunnable() {
                @Override
                void runInternal() {
                    invalidate();
                }

                @Override
                void catchException(Exception e) {
                    log.warn("Invalidation error", e.getMessage());
                }
            });
        }

        @JavascriptInterface
        public String wvUUID() {
            return adId;
        }

    }

    /**
     * Plain FrameLayout that gives the ad's wrapper a distinct type. Created once per AdView by
     * createContainer.
     */
    static class MonetAdContainerView extends FrameLayout {
        public MonetAdContainerView(Context context) {
            super(context);
        }
    }

    /**
     * toString gives the label string. setState acts only on AD_LOADING and AD_RENDERED, and other
     * values only log.
     */
    enum AdViewState {
        AD_LOADING("LOADING"),
        AD_RENDERED("RENDERED"),
        AD_MIXED_USE("MIXED_USE"),
        AD_OPEN("OPEN"),
        NOT_FOUND("NOT_FOUND");

        private final String label;

        AdViewState(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    final static Logger log = new Logger("AdView");
    /**
     * Static and shared by every AdView, keyed by ad id. onPageFinished delivers "loaded" to the
     * entry for this view's id, if one exists.
     */
    private final static Map<String, ValueCallback<String>> callbacks = new HashMap<>();
    /**
     * Width and height are in the same units as a bid's width and height before pixel conversion.
     * render compares rsp.width with adSize.width directly.
     */
    private final AdSize adSize;
    private final long createdTime;
    /**
     * Used as the base URL in load(), as the loose-match target in both interceptors, as the exact
     * URL that handleNavigation ignores, and as the only URL render() accepts for a bid.
     */
    private final String adUrl;
    private final String userAgent;
    /**
     * Served as the HTML body when a request loosely matches adUrl, and passed as the data
     * argument of loadDataWithBaseURL. It holds page content, not a location.
     */
    private final String baseUrl;
    final String adId;
    private final SdkConfigurations configurations;
    AdViewState state;
    List<AdDialog> dialogs;
    private final Context baseContext;
    private AdViewClient client;
    private String html;
    /**
     * Set by markBidRender or setPendingBid. A monet finishLoad reports the impression for this
     * bid.
     */
    private BidResponse pendingBid;
    /**
     * Bid now shown in the slot. failLoad, click pixels and VAST bid matching are checked against
     * it.
     */
    private BidResponse currentBid;
    /**
     * Popup WebView created lazily for window.open requests. Null until the first popup and after
     * destroyInterceptor.
     */
    private WebView interceptor;
    private Handler handler;
    /**
     * Delay, read from configuration, passed to invokeJsDelayed for injected bids, where render()
     * uses a fixed 250 instead.
     */
    private final int injectionDelay;
    /**
     * Most recent attach-timeout check. Cancelling it stops the pending run without clearing the
     * field.
     */
    private Runnable finishLoadChecker;
    private boolean touchDown = false;
    /**
     * Set by a tap or long press once a banner listener exists. handleNavigation requires it
     * before taking over an http load.
     */
    private boolean nativeClickDetected = false;
    private AdServerBannerListener bannerListener;
    /**
     * Above 1, page navigations are no longer handled. endImpression resets it to 0.
     */
    private int sessionImpressions = 0;
    private final Map<String, String> corsWhitelist = new HashMap<>();
    private final ExecutorService executor;
    private AdDialog activeDialog;
    private int renderCount = 0;
    private MonetAdContainerView container;
    private boolean loadAsData = true;
    /**
     * Reset to 0 by each render(), so it counts requests since the latest render.
     */
    private double networkRequestCount = 0;
    private String urlOpenMethod = "browser";
    private boolean pageLoaded = false;
    boolean interactive = true;

    private boolean clickHandled = false;
    private boolean scrollingEnabled = false;
    private boolean quartileReached = false;
    private boolean vastBidSeen = false;
    private boolean finishLoaded = false;
    private boolean renderPriorityWaived = false;
    private boolean impressionEnded = false;

    AdView(Context context, int width, int height, String staticUrl, String userAgent, String baseUrl, String html, SdkConfigurations configurations, String adId, ExecutorService adViewCreator) {
        // The MutableContextWrapper lets attachToContainer later swap the base context to the host
        // root's context.
        super(new MutableContextWrapper(context), SdkManager.get().adViewManager);
        setUp();
        this.dialogs = new ArrayList<>();
        this.adSize = AdSize.from(width, height, SdkManager.get().deviceData);
        this.createdTime = System.currentTimeMillis();
        this.adUrl = staticUrl;
        this.userAgent = userAgent;
        this.baseUrl = baseUrl;
        this.adId = adId;
        this.configurations = configurations;
        this.nativeClickDetected = false;
        this.html = html;
        // new Handler() binds to the constructing thread's Looper, so the constructor must run on
        // a thread that has one, normally the UI thread.
        this.handler = new Handler();
        state = AdViewState.AD_LOADING;
        baseContext = context;
        // configurations must not be null here, because getInt is called on it directly.
        injectionDelay = configurations.getInt("c_injectionDelay");
        executor = adViewCreator;
        // init runs last because it needs adSize and html, which are set above.
        init();
    }

    /**
     * Returns null while no banner listener is set, so openNewWindow drops popups until then. The
     * client's listener is fixed when the interceptor is created, and later setBannerListener
     * calls do not reach it.
     */
    private WebView getOrCreateInterceptor() {
        if (bannerListener == null) return null;
        if (interceptor != null) return interceptor;
        interceptor = new WebView(getContext());
        interceptor.getSettings().setJavaScriptEnabled(true);
        addView(interceptor);
        AdViewClient client = new AdViewClient(this);
        client.setListener(this.bannerListener);
        interceptor.setWebViewClient(client);
        return interceptor;
    }

    private void destroyInterceptor() {
        if (interceptor == null) return;
        try {
            interceptor.destroy();
        } catch (Exception e) {
            log.warn("Error destroying interceptor:", e.getMessage());
        }
        this.interceptor = null;
    }

    /**
     * The manager is told first, then session impressions are reset and page JS is notified.
     */
    private void endImpression() {
        adViewManager.respond(adId, "mpImpEnded");
        setSessionImpressions(0);
        invokeJs("impressionEnded", "'ended'");
        impressionEnded = true;
    }

    private void cancelFinishLoadCheck() {
        if (finishLoadChecker == null) return;
        try {
            handler.removeCallbacks(finishLoadChecker);
        } catch (Exception e) {
            HttpUtil.reportException(e, "removeCallbacks");
        }
    }

    /**
     * Any earlier check is cancelled, so only the latest render's check runs. After the attach
     * delay, a view that is not destroyed, is in RENDERED state and whose container still has no
     * parent reports INTERNAL_ERROR to the listener.
     */
    private void scheduleFinishLoadCheck() {
        cancelFinishLoadCheck();
        finishLoadChecker = new InternalRunnable() {
            @Override
            void runInternal() {
                if (!destroyed) {
                    if (state != AdViewState.AD_RENDERED) return;

                    // a rendered ad whose container never got attached is reported as failed
                    ViewParent parent = container.getParent();
                    if (parent != null) {
                        return;
                    } else {
                        log.warn("adView failed to attach to the ad container. Triggering failload");
                        if (parent == null) {
                            log.warn("adView parent is null.");
                        }
                    }

                    if (bannerListener != null) {
                        bannerListener.onAdError(AdServerBannerListener.ErrorCode.INTERNAL_ERROR);
                    }
                    return;
                }
            }

            @Override
            void catchException(Exception e) {
                log.error("failed to check finish load after timeout", e.getMessage());
                HttpUtil.reportException(e, "finishLoadChecker");
            }
        };
        // The delay comes from configuration and falls back to 0 without configurations.
        handler.postDelayed(finishLoadChecker, getAttachDelay());
    }

    private FrameLayout.LayoutParams createLayoutParams(AdSize size) {
        return new FrameLayout.LayoutParams(size.getWidthInPixels(getContext()), size.getHeightInPixels(getContext()), Gravity.CENTER);
    }

    /**
     * When the manager already reports ready, the callback runs synchronously on the calling
     * thread. Otherwise it is queued with the manager under this ad id. Render, inject and
     * state-change calls depend on this so they never reach page JS before it is ready.
     */
    private void runWhenLoaded(final ValueCallback<AdView> callback) {
        if (adViewManager.isReady(adId)) {
            log.debug("adView already loaded. Executing immediately");
            callback.onReceiveValue(this);
        } else {
            log.debug(adId + "\twaiting for adView to be ready");
            adViewManager.addReadyCallback(adId, callback);
        }
    }

    static void dispatchCallback(String adId, String message) {
        ValueCallback<String> callback = callbacks.get(adId);
        if (callback != null) callback.onReceiveValue(message);
    }

    /**
     * The browser path runs the close callback before opening, and its return value says whether
     * an activity started. The dialog path reports true at once and opens later. An unknown method
     * returns false and leaves the callback uncalled.
     */
    private boolean handleUrl(String clickUrl, ValueCallback<Boolean> closeCallback) {
        switch (urlOpenMethod) {
            case "browser":
                closeCallback.onReceiveValue(false);
                return openInBrowser(clickUrl);
            case "dialog":
                return openInDialog(clickUrl, closeCallback);
            default:
                log.debug("invalid url method: ", urlOpenMethod);
                return false;
        }
    }

    private MonetAdContainerView createContainer(AdSize size) {
        MonetAdContainerView containerView = new MonetAdContainerView(getContext());
        // The view is added at the ad size converted to pixels, centered.
        containerView.addView(this, createLayoutParams(size));
        return containerView;
    }

    /**
     * Always returns true, because the dialog is created only once the view is ready. Any previous
     * activeDialog is hidden and replaced.
     */
    private boolean openInDialog(final String clickUrl, final ValueCallback<Boolean> closeCallback) {
        runWhenLoaded(new ValueCallback<AdView>() {
            @Override
            public void onReceiveValue(AdView adView) {
                if (activeDialog != null) activeDialog.hide();
                activeDialog = new AdDialog(adView, clickUrl);
                activeDialog.show();
                if (closeCallback != null) closeCallback.onReceiveValue(false);
            }
        });
        return true;
    }

    private void setContainerVisible(boolean visible) {
        container.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    private boolean openInBrowser(String clickUrl) {
        clickHandled = false;
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // this is needed when opening an intent from a non-activity context
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(clickUrl));
        try {
            getContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            log.warn("Unable to open url: ", e.getMessage());
            return false;
        }
    }

    /**
     * The argument is a field name on Manifest.permission. For example, "CAMERA" resolves to that
     * constant's permission string before the check. Unknown names give false.
     */
    private boolean checkPermission(String permission) {
        String applicationPermission = (String) RenderingUtils.getStaticFieldValue(Manifest.permission.class, permission);
        if (applicationPermission == null) return false;

        return ContextCompat.checkSelfPermission(getContext().getApplicationContext(), applicationPermission) == PackageManager.PERMISSION_GRANTED;
    }

    private void init() {
        // The container is created first, so this view already has a parent before any client or
        // settings exist.
        container = createContainer(adSize);
        // Without supplied HTML, the identity string built from URL, user agent and pixel size
        // stands in as the html value.
        html = html != null ? html : buildIdentity(this);
        client = new AdViewClient(this);
        setWebViewClient(client);

        setWebChromeClient(new AdViewChromeClient(this));
        configureSettings();
        attachListeners();
    }

    /**
     * Two bridges are registered: "__monet__" for the main interface and "__monet__$dialogs" for
     * dialogs. A wide viewport is enabled only from a width of 600 ad-size units. The user agent
     * is overridden only with non-empty text.
     */
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void configureSettings() {
        WebSettings settings = getSettings();
        applySettings(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        if (adSize.width >= 600) settings.setUseWideViewPort(true);
        AdViewJSInterface jsInterface = new AdViewJSInterface();
        addJavascriptInterface(jsInterface, "__monet__");
        AdDialogJsInterface dialogInterface = new AdDialogJsInterface(this);
        addJavascriptInterface(dialogInterface, "__monet__$dialogs");
        if (userAgent != null && userAgent.length() > 0) {
            settings.setUserAgentString(userAgent);
        }
    }

    /**
     * Removes the container, not this view, from whatever layout holds it.
     */
    private void detachFromParent() {
        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent == null) return;
        parent.removeView(container);
    }

    private int getAttachDelay() {
        if (configurations != null) {
            return configurations.getInt("c_attachWindowDelayInMillis");
        }
        return 0;
    }

    /**
     * Ignored until a banner listener is set, so touches during loading never count as clicks.
     */
    private void onNativeClick() {
        if (bannerListener == null) return;
        log.debug("Native click detected");
        nativeClickDetected = true;
    }

    String getHtml() {
        return html;
    }

    /**
     * Concatenates URL, user agent, pixel height and pixel width with no separators.
     */
    String buildIdentity(AdView adView) {
        return adView.adUrl + adView.userAgent + adView.adSize.getHeightInPixels(adView.getContext()) + adView.adSize.getWidthInPixels(adView.getContext());
    }

    void setSessionImpressions(int impressions) {
        sessionImpressions = impressions;
    }

    /**
     * Routes window.open popups into the interceptor so their requests pass through AdViewClient.
     * With no interceptor the message is not sent, and no popup is created.
     */
    @Override
    protected void openNewWindow(WebView view, Message message) {
        WebView interceptor = getOrCreateInterceptor();
        if (interceptor == null) return;
        ((WebView.WebViewTransport) message.obj).setWebView(interceptor);
        message.sendToTarget();
    }

    void setBannerListener(AdServerBannerListener listener) {
        this.bannerListener = listener;
        // Only the main client receives the new listener. An existing interceptor keeps the one it
        // was created with.
        client.setListener(listener);

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AdView.this.onNativeClick();
                return true;
            }
        });
        // setOnLongClickListener makes the view long-clickable, and this call switches that off
        // again, so clicks are detected mainly through onTouchEvent.
        setLongClickable(false);

    }

    /**
     * AD_LOADING cancels the attach check and drops the listener, so later finishLoad, clicks and
     * errors stop reaching the old slot. AD_RENDERED schedules the container detach, installs the
     * listener and tells page JS "RENDERING". renderingContext is not read.
     */
    void setState(AdViewState state, AdServerBannerListener listener, final Context renderingContext) {
        if (state != this.state && state == AdViewState.AD_RENDERED && !finishLoaded) {
            log.warn("attempt to set to rendered before finish load called");
        }
        log.debug("changing state to: " + state.toString());
        switch (state) {
            case AD_LOADING:
                cancelFinishLoadCheck();
                bannerListener = null;
                this.impressionEnded = false;
                this.state = AdViewState.AD_LOADING;
                runWhenLoaded(new ValueCallback<AdView>() {
                    public void onReceiveValue(final AdView adView) {
                        invokeJs("stateChange", quote("LOADING"));
                    }
                });
                break;
            case AD_RENDERED:
                hideAfterDelay();
                setBannerListener(listener);
                this.state = AdViewState.AD_RENDERED;
                runWhenLoaded(new ValueCallback<AdView>() {
                    public void onReceiveValue(AdView adView) {
                        invokeJs("stateChange", quote("RENDERING"));
                    }
                });
                break;
            default:
                break;
        }
    }

    protected void onFinishLoad(BidResponse bidResponse) {
        // finishLoaded is set before the pixel, and the impression pixel fires even when no
        // listener is present to receive the container.
        finishLoaded = true;
        log.info("finishLoad called. Impression loaded");
        BidResponse.trackEvent(bidResponse.trackingUrl, BidResponse.PixelEvents.IMPRESSION);
        if (bannerListener != null) {
            bannerListener.onAdLoaded(container);
            return;
        }
        log.warn("impression available while in unavailable state. Stopping");

    }

    void markInvalid(String reason) {
        invokeJs("markInvalid", quote(reason));
    }

    void setRenderPriorityWaived(boolean renderPriorityWaived) {
        this.renderPriorityWaived = renderPriorityWaived;
    }

    AdDialog getDialog(int id) {
        // Index into the dialogs list. An unknown id throws IndexOutOfBoundsException.
        return dialogs.get(id);
    }

    /**
     * Forwards attach and focus changes to page JS as booleans, posted to the UI thread. Failures
     * are dropped silently.
     */
    void attachListeners() {
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            private void notifyAttachChange(final boolean attached) {
                runOnUi(new InternalRunnable() {
                    @Override
                    void runInternal() {
                        invokeJs("attachChange", Boolean.toString(attached));
                    }

                    @Override
                    void catchException(Exception e) {

                    }
                });
            }

            @Override
            public void onViewAttachedToWindow(View view) {
                notifyAttachChange(true);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                notifyAttachChange(false);
            }
        });

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, final boolean hasFocus) {
                runOnUi(new InternalRunnable() {
                    @Override
                    void runInternal() {
                        invokeJs("focusChange", Boolean.toString(hasFocus));
                    }

                    @Override
                    void catchException(Exception e) {

                    }
                });
            }
        });
    }

    void resize(BidResponse rsp) {
        // The bid's width and height go through AdSize and createLayoutParams, so they are
        // converted to pixels before being applied.
        FrameLayout.LayoutParams params = createLayoutParams(new AdSize(rsp.width, rsp.height));
        setLayoutParams(params);
    }

    void setUrlOpenMethod2(String method) {
        urlOpenMethod = method;
    }

    /**
     * The container is detached first. A view not marked for removal returns to AD_LOADING for
     * reuse. Otherwise the attach check is cancelled, and removal is delegated to the current bid
     * when the impression ends for a non-injectable bid, or else to the manager.
     */
    void finishAndRemove(boolean triggerImpressionEnd) {
        detachFromParent();
        if (triggerImpressionEnd) endImpression();
        if (!adViewManager.isMarkedForRemoval(this)) {
            if (currentBid != null) log.info("hiding: " + currentBid.url);
            setState(AdViewState.AD_LOADING, null, null);
        } else {
            log.debug("adView marked for removal");
            cancelFinishLoadCheck();
            if (currentBid != null && triggerImpressionEnd && !currentBid.injectable) {
                currentBid.handleRemoval(this);
            } else {
                adViewManager.removeAdView(this, true, true);
            }
        }
    }

    AdDialog removeDialog2(int id) {
        return dialogs.remove(id);
    }

    void setCurrentBid(BidResponse currentBid) {
        this.currentBid = currentBid;
    }

    void injectBid(final String bid) {
        runWhenLoaded(new ValueCallback<AdView>() {
            @Override
            public void onReceiveValue(AdView adView) {
                log.debug("requesting inject of bid");
                // The bid markup is encoded and quoted as a single JS string argument, delayed by
                // injectionDelay.
                invokeJsDelayed(injectionDelay, "inject", quote(RenderingUtils.encode(bid)));
                log.debug("bid injection complete");
            }
        });
    }

    boolean isRenderPriorityWaived() {
        return renderPriorityWaived;
    }

    void load() {
        // With loadAsData, adUrl is the base URL and the baseUrl field is the page data. Otherwise
        // adUrl is fetched directly.
        if (loadAsData) loadDataWithBaseURL(adUrl, baseUrl, "text/html", "UTF-8", null);
        else loadUrl(adUrl);
    }

    void setPendingBid(BidResponse sdkBidResponse) {
        this.pendingBid = sdkBidResponse;
    }

    @Override
    public void destroy() {
        // After the WebView is destroyed, the ready flag is cleared on the executor, so later
        // runWhenLoaded calls queue instead of running against this view.
        super.destroy();
        executor.execute(new InternalRunnable() {
            @Override
            void runInternal() {
                adViewManager.setReady(adId, false);
            }

            @Override
            void catchException(Exception e) {
                HttpUtil.reportException(e, "AdViewDestroy");
            }
        });
    }

    boolean attachToContainer() {
        ViewGroup root = RenderingUtils.findRootView();
        // The container is removed from its current parent even when no root is found, in which
        // case the method returns false with the container detached.
        if (container.getParent() != null) {
            ViewGroup target = (ViewGroup) container.getParent();
            target.removeView(container);
        }

        if (root == null) return false;

        MutableContextWrapper wrappedContext = (MutableContextWrapper) getContext();
        // The view's base context is switched to the root's context so the view belongs to the
        // window it joins.
        if (root.getContext() != wrappedContext.getBaseContext()) {
            wrappedContext.setBaseContext(root.getContext());
        }

        root.addView(container);
        return true;
    }

    /**
     * Per-render state is reset and the attach check is scheduled before the bid is validated, so
     * a rejected bid still leaves a pending check. Returns false for a bid whose url differs from
     * adUrl, ignoring case, or when encoding fails.
     */
    boolean render(final BidResponse rsp) {
        finishLoaded = false;
        quartileReached = false;
        renderCount++;
        networkRequestCount = 0;
        scheduleFinishLoadCheck();

        if (rsp.url != null && !rsp.url.equalsIgnoreCase(adUrl)) {
            return false;
        }

        int scaledWidth = Icons.toPixels(rsp.width, getContext());
        int restingWidth = getWidth();
        // Resizes when the view has no width yet and the bid width differs from adSize.width, for
        // example 300 against 320. It also resizes when the laid-out pixel width differs from the
        // bid width in pixels, for example 900 against 960.
        if ((restingWidth == 0 && rsp.width != adSize.width) || (restingWidth > 0 && scaledWidth != restingWidth)) {
            log.debug("bid should be rendered at a different size: resizing");
            resize(rsp);
        }

        // Injectable bids go through injectBid and its configured delay instead of the render
        // call.
        if (rsp.injectable) {
            injectBid(rsp.adm);
            return true;
        }

        try {
            log.debug("queuing render for adView load");
            final String encoded = RenderingUtils.encode(rsp.adm);
            runWhenLoaded(new ValueCallback<AdView>() {
                public void onReceiveValue(AdView adView) {
                    log.debug("adView loaded. Rendering bid");
                    invokeJsDelayed(250, "render", quote(encoded), Integer.toString(rsp.width), Integer.toString(rsp.height));
                }
            });
        } catch (Exception e) {
            log.error("error executing render command", e.getMessage());
            return false;
        }
        return true;
    }

    void detachSelf() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) return;
        parent.removeView(this);
    }

    /**
     * Moves this view from any parent back into its own container.
     */
    void moveToContainer() {
        detachSelf();
        container.addView(this);
    }

    String getAdId() {
        return adId;
    }

    /**
     * From API 19 it reports whether the container is attached to a window. Below that it uses
     * this view's window visibility.
     */
    String getLayoutState2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return container.isAttachedToWindow() ? "attached_window" : "detached_window";
        } else {
            switch (getWindowVisibility()) {
                case View.VISIBLE:
                    return "window_visible";
                case View.INVISIBLE:
                    return "window_invisible";
                case View.GONE:
                    return "window_gone";
                default:
                    return "unknown";
            }
        }
    }

    boolean isNativeClickDetected() {
        return nativeClickDetected;
    }

    /**
     * After the attach delay, the container is made visible and removed from its parent. setState
     * runs this on every switch to AD_RENDERED.
     */
    void hideAfterDelay() {
        handler.postDelayed(
                new InternalRunnable() {
                    @Override
                    void runInternal() {
                        setContainerVisible(true);
                        detachFromParent();
                    }

                    @Override
                    void catchException(Exception e) {
                        HttpUtil.reportException(e, "detachHidden");
                    }
                },
                getAttachDelay()
        );
    }

    /**
     * Runs on the UI thread. Each dialog is dismissed and its WebView destroyed if still alive,
     * with one dialog's failure not stopping the rest. The list is then replaced with an empty
     * one.
     */
    void destroyDialogs2() {
        if (dialogs == null || dialogs.isEmpty()) return;
        runOnUi(new InternalRunnable() {
            @Override
            void runInternal() {
                for (int i = 0; i < dialogs.size(); i++) {
                    AdDialog dialog = dialogs.get(i);
                    try {
                        dialog.dismiss();
                        MonetWebView dialogView = dialog.getWebView();
                        if (!dialogView.destroyed) dialogView.destroy();
                    } catch (Exception e) {
                        log.debug("error destroying dialog wv", e.getMessage());
                    }
                }
                dialogs = new ArrayList<>();
            }

            @Override
            void catchException(Exception e) {

            }
        });
    }

    /**
     * Teardown order is dialogs, then the popup interceptor, then this WebView. It runs inline on
     * the main thread and is posted otherwise.
     */
    void destroyAd() {
        if (isMainThread()) {
            destroyDialogs2();
            destroyInterceptor();
            destroy();
            activeDialog = null;
        } else {
            runOnUi(new InternalRunnable() {
                @Override
                void runInternal() {
                    AdView adView = AdView.this;
                    if (adView == null) return;
                    adView.destroyDialogs2();
                    destroyInterceptor();
                    destroy();
                    if (activeDialog != null) activeDialog = null;
                }

                @Override
                void catchException(Exception e) {
                    HttpUtil.reportException(e, "destroyRaw");
                }
            });
        }
    }

    long getCreatedTime() {
        return createdTime;
    }

    int getRenderCount() {
        return renderCount;
    }

    /**
     * A DOWN followed by an UP counts as a native click. Move events are consumed without reaching
     * the WebView while scrolling is disabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown = true;
                break;
            case MotionEvent.ACTION_UP:
                if (touchDown) {
                    touchDown = false;
                    onNativeClick();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrollingEnabled) return true;
                // this traps scrolling
        }
        return super.onTouchEvent(event);
    }

    int getDialogCount() {
        return dialogs.size();
    }

    /**
     * Requests counted by interceptRequest since the last render, returned as a double for the
     * bridge's string conversion.
     */
    double getNetworkRequestCount2() {
        return networkRequestCount;
    }

}
