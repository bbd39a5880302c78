/*
 * Hosts the auction script in a web view and bridges native ad requests to it. The constructor
 * builds the page from stored preferences with validated fallbacks, wires the web, chrome and
 * JS-interface clients, and subscribes to preference changes and bid-invalidation messages.
 * startAuction loads the page, rechecks readiness on a growing delay and, once the ready callbacks
 * fire, sets jsReady and starts the script; until then JS calls are dropped, queued or only warned
 * about, depending on the entry point. Request preparation reuses the bid already on a request,
 * takes one from the local bid store, or asks the script to fetch bids, and ends in an
 * AuctionRequest built by buildAuctionRequest2.
 */
package com.solberen.bidder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ViewConstructor")
class AuctionManager extends MonetWebView implements Subscriber {

    private static final Logger logger = new Logger("AuctionManager");
    private final String pageHtml;
    private final AppMonetContext appMonetContext;
    private final ReadyCallbackManager<AuctionManager> readyCallbackManager;
    final SdkConfigurations sdkConfigurations;
    private final AddBidsManager addBidsManager;
    private final BidManager bidManager;
    private final BaseManager baseManager;
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    /**
     * Set only inside the ready callback registered by startAuction; it gates evaluateJsArgs and
     * evaluateJsWithCallback and stops the load check from reloading the page.
     */
    AtomicBoolean jsReady = new AtomicBoolean(false);
    /**
     * Replaced by the default in the constructor when the stored value fails validation. It is
     * also the origin that permission prompts are checked against and the base URL for HTML
     * reloads.
     */
    private String auctionUrl;

    AuctionManager(Context context,
                   BaseManager baseManager,
                   ExecutorService executor,
                   DeviceData deviceData,
                   BidManager bidManager,
                   AppMonetContext appMonetContext,
                   Preferences preferences,
                   AdViewPoolManager adViewPoolManager,
                   SdkConfigurations configurations,
                   ReadyCallbackManager<AuctionManager> readyCallbackManager,
                   AddBidsManager addBidsManager,
                   PubSubService pubSubService,
                   RemoteConfiguration configuration) {
        super(context, adViewPoolManager);


        this.baseManager = baseManager;
        this.readyCallbackManager = readyCallbackManager;
        this.addBidsManager = addBidsManager;

        this.appMonetContext = appMonetContext;
        sdkConfigurations = configurations;
        this.bidManager = bidManager;

        String auctionScriptUrlDefault = Constants.auctionScriptUrl;

        String defaultUrl = RenderingUtils.getDefaultAuctionUrl(deviceData);
        // Stored preferences override the defaults for the auction URL, page head and script URL;
        // each one is checked below and falls back to its default when unusable.
        auctionUrl = preferences.getString("auction_url", defaultUrl);
        String pageHead = "<html><head><link rel=\"icon\" href=\"data:;base64,=\"><title>3.7.1 (cx) </title>";
        String html = preferences.getString("mhtml",
                pageHead);
        String jsUrl = preferences.getString("auction_js", auctionScriptUrlDefault);

        if (!RenderingUtils.isValidUrl(auctionUrl)) {
            logger.warn("bad auction url configured", auctionUrl);
            auctionUrl = defaultUrl;
        }

        // A stored head without "<html" is discarded, so the page always starts as an HTML
        // document.
        if (!html.contains("<html")) {
            html = pageHead;
        }

        if (!RenderingUtils.isValidUrl(jsUrl)) {
            logger.warn("invalid auction JS configured. Defaulting");
            jsUrl = auctionScriptUrlDefault;
        }

        // The page is the head, one script tag whose URL carries the application id as the aid
        // query parameter, then an empty body.
        pageHtml = html + "<script src=\"" + RenderingUtils.appendQueryParam(jsUrl, "aid", this.appMonetContext.applicationId) + "\"></script></head><body></body></html>";
        setWebViewClient(new MonetWebViewClient(pageHtml, auctionUrl));

        setJsInterface(new MonetJsInterface(baseManager, executor, deviceData, this, preferences, configuration));

        // Web contents debugging needs KitKat or later, and the flag comes from the SDK
        // configuration when one is present.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && sdkConfigurations != null) {
            setWebContentsDebuggingEnabled(sdkConfigurations.getBoolean("f_webViewDebuggingEnabled"));
        }

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                try {
                    // Geolocation is granted only to the auction origin; the second boolean asks
                    // WebView to retain the decision. Exceptions are swallowed, which leaves the
                    // prompt unanswered.
                    boolean allowed = isAuctionOrigin(origin);
                    callback.invoke(origin, allowed, allowed);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onPermissionRequest(PermissionRequest permissionRequest) {
                // PermissionRequest exists only from Lollipop on, so older versions neither grant
                // nor deny. A matching origin gets every requested resource; any other origin, or
                // no origin, is denied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        Uri requestOrigin = permissionRequest.getOrigin();
                        if (requestOrigin != null && isAuctionOrigin(requestOrigin.toString())) {
                            permissionRequest.grant(permissionRequest.getResources());
                        } else {
                            permissionRequest.deny();
                        }
                    } catch (Exception ignored) {
                    }
                }

            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                logger.debug(consoleMessage, consoleMessage.message());
                // Returning true marks the console message as handled after it has been routed to
                // the logger.
                return true;
            }
        });

        registerPreferenceListener(preferences);
        pubSubService.addSubscriber("bidsInvalidatedReason", this);
    }

    /**
     * Matches on scheme and host ignoring case, plus the exact port; path and query are ignored.
     * For example, an auction URL with path /a and an origin with the same scheme and an
     * upper-cased host match. Because getPort returns -1 when no port is written, an explicit
     * default port on only one side does not match.
     */
    private boolean isAuctionOrigin(String origin) {
        if (origin == null || auctionUrl == null) {
            return false;
        }
        Uri expected = Uri.parse(auctionUrl);
        Uri actual = Uri.parse(origin);
        return expected.getScheme() != null && expected.getScheme().equalsIgnoreCase(actual.getScheme())
                && expected.getHost() != null && expected.getHost().equalsIgnoreCase(actual.getHost())
                && expected.getPort() == actual.getPort();
    }

    /**
     * The config override replaces the requested timeout only when it is positive; e.g. requested
     * 3000 with override 0 gives 3000, and with override 5000 gives 5000. A missing key keeps the
     * requested value.
     */
    private int resolveFetchTimeout(SdkConfigurations configurations, int requestedTimeout) {

        int timeout = requestedTimeout;
        String configTimeout = "c_fetchTimeoutOverride";
        if (configurations != null && configurations.hasKey(configTimeout)) {
            timeout = configurations.getInt(configTimeout);
        }
        return timeout > 0 ? timeout : requestedTimeout;
    }

    /**
     * Parses comma-separated key:value pairs into string extras, skipping pieces without exactly
     * one colon; e.g. "a:1,b,c:2:3" yields only a=1. An empty query yields an empty bundle.
     */
    private Bundle parseQueryBundle(String query) {
        Bundle bundle = new Bundle();
        String[] parts = TextUtils.split(query, ",");
        for (String part : parts) {
            String[] split = TextUtils.split(part, ":");
            if (split.length == 2) {
                bundle.putString(split[0], split[1]);
            }
        }
        return bundle;
    }


    /**
     * Removes the next local bid for the ad unit and reports it to the script as used; markBidUsed
     * ignores null, so an empty store causes no JS call.
     */
    @Nullable
    private BidResponse takeLocalBid(AdServerAdView adView) {
        BidResponse bid = bidManager.takeBid(adView.getAdUnitId());
        markBidUsed(adView.getAdUnitId(), bid);
        if (bid != null) {
            logger.info("found bid from local store.", Integer.toString(bidManager.countBids(adView.getAdUnitId())), "bids remaining");
        }
        return bid;
    }

    static String getCustomEventName(AdType adType) {
        return "custom_event_" + adType.toString();
    }

    /**
     * The URL gains aid and v query parameters, joined with & when the auction URL already has a
     * query. Staging runs on the main thread, and calls from other threads are posted there. A
     * destroyed manager only logs, so no load check is scheduled either.
     */
    private void loadAuctionPage(final int attemptNum) {

        String sep = auctionUrl.contains("?") ? "&" : "?";
        final String url = auctionUrl + sep + "aid=" + appMonetContext.applicationId + "&v=3.7.1";
        if (isDestroyed) {
            logger.error("attempt to load into destroyed auction manager.");
        } else if (Looper.getMainLooper() == Looper.myLooper()) {
            stagePage(url, attemptNum);
        } else {
            runOnMainThread(new InternalRunnable() {
                @Override
                void runInternal() {
                    stagePage(url, attemptNum);
                }

                @Override
                void catchException(Exception e) {
                    logger.error("Exception caught : " + e);
                    HttpUtil.reportException(e, "loadAuctionPage");
                }

            });
        }
    }

    private void applyBidBundle(Bundle targeting, BidResponse bidResponse) {
        if (bidResponse != null) {
            bidResponse.saveToBundle(targeting);
        }
    }


    private void registerPreferenceListener(final Preferences preferences) {

        //Add listener to watch for kv changes
        preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) {
                try {
                    // Only keys registered in keyTypes are forwarded. The type picks the typed
                    // getter, which falls back to -404 or false when the key was removed, and
                    // unknown types are ignored. Changes go through evaluateJsWithCallback, so
                    // those made before the script is ready are queued rather than dropped.
                    if (preferences.keyTypes.keySet().contains(key)) {
                        String kType = preferences.keyTypes.get(key);    //Get key type
                        if (kType != null) {
                            switch (kType) {
                                case "string":
                                    evaluateJsWithCallback(null, "onKVChange", 0, quote(key),
                                            quote(sharedPreferences.getString(key, "")));
                                    break;

                                case "long":
                                    evaluateJsWithCallback(null, "onKVChange", 0, quote(key),
                                            quote(Long.toString(sharedPreferences.getLong(key, -404))));
                                    break;

                                case "float":
                                    evaluateJsWithCallback(null, "onKVChange", 0, quote(key),
                                            quote(Float.toString(sharedPreferences.getFloat(key, -404))));
                                    break;

                                case "integer":
                                    evaluateJsWithCallback(null, "onKVChange", 0, quote(key),
                                            quote(Integer.toString(sharedPreferences.getInt(key, -404))));
                                    break;

                                case "boolean":
                                    evaluateJsWithCallback(null, "onKVChange", 0, quote(key),
                                            quote(Boolean.toString(sharedPreferences.getBoolean(key, false))));
                                    break;

                            }
                        }
                    }
                } catch (Exception e) {
                    logger.error("Error finding kv change");
                }
            }
        };
        // The listener is kept in a field because SharedPreferences holds registered listeners
        // weakly; without this strong reference it could be garbage collected and stop firing.
        preferences.getSharedPreferences().
                registerOnSharedPreferenceChangeListener(preferenceListener);

    }

    private void stagePage(String url, int attemptNum) {
        try {
            logger.debug("loading auction manager root: ", pageHtml);
            // Attempt 1 loads the full URL; later retries load the built HTML with the auction URL
            // as base. The load check below is scheduled even when loading threw.
            if (attemptNum > 1) {
                loadHtml(pageHtml, auctionUrl);
            } else {
                logger.info("loading url");
                loadUrl(url);
            }
        } catch (Exception e) {
            HttpUtil.reportException(e, "stagePage");
        }
        scheduleLoadCheck(attemptNum);
    }

    /**
     * The bid fills auidBundle through saveToBundle, becomes the response, and its keywords are
     * parsed into bidBundle. With no bid the joined string is empty, so bidBundle gains nothing.
     */
    private AuctionRequest buildAuctionRequest2(AdServerAdView adServerAdView, AdServerAdRequest adServerAdRequest, @Nullable BidResponse bidResponse) {
        AuctionRequest request = AuctionRequest.create(adServerAdView, adServerAdRequest);
        List<String> dynamicLabels = new ArrayList<>();

        if (bidResponse != null) {
            dynamicLabels.add(bidResponse.keywords);
            applyBidBundle(request.auidBundle, bidResponse);
            request.response = bidResponse;
        }
        Bundle keywordsBundle = parseQueryBundle(TextUtils.join(",", dynamicLabels));
        request.bidBundle.putAll(keywordsBundle);
        return request;
    }


    /**
     * The delay grows with the attempt: 6500 ms after attempt 1, 13000 after attempt 2, up to
     * 26000 after attempt 4. Reloads happen while attempt + 1 < 5, so at most four page loads
     * occur, and the check after attempt 4 only logs. Without a network connection the same
     * attempt number is rechecked, so offline time does not use up attempts.
     */
    private void scheduleLoadCheck(int attemptNum) {
        final int attemptNumber = attemptNum;
        AuctionManager manager = this;

        mainHandler.postDelayed(new InternalRunnable() {
            @Override
            void runInternal() {

                logger.warn("Thread running on: " + Thread.currentThread().getName());
                if (!manager.jsReady.get()) {
                    logger.warn("javascript not initialized yet. Reloading page");
                    if (!HttpUtil.hasNetworkConnection(getContext())) {
                        logger.warn("no network connection detecting. Delaying load check");
                        scheduleLoadCheck(attemptNumber);
                        return;
                    }

                    if (attemptNumber + 1 < 5) {
                        loadAuctionPage(attemptNumber + 1);
                        return;
                    } else {
                        logger.info("max load attempts hit");
                    }
                } else {
                    logger.info("load already detected");
                }
            }

            @Override
            void catchException(Exception e) {
                logger.error("Exception caught: " + e);
                HttpUtil.reportException(e, "setStartDetection");
            }

        }, attemptNumber * 6500);
    }


    private boolean hasLocalBids(AdServerAdView adView) {
        return bidManager.countBids(adView.getAdUnitId()) > 0;
    }

    /**
     * Decides whether the bid already on the request should be replaced. A request with no bid
     * always needs one, and an empty store keeps the request's bid. Otherwise the bid is replaced
     * only when the request bid is still valid and the stored bid's cpm is strictly higher; e.g.
     * request 1.0 and stored 1.5 gives true, while stored 1.0 gives false.
     */
    private boolean needsNewBids(@NonNull AdServerAdView adView, @NonNull AdServerAdRequest request) {
        BidResponse requestBid = request.getBid();
        if (!request.hasBid() || requestBid == null) {
            return true;
        }

        BidResponse currentBid = bidManager.peekBid(adView.getAdUnitId());
        if (currentBid == null) {
            logger.info("no new bids. Leaving older bids");
            return false;
        }

        if (!(bidManager.isValid(requestBid) && currentBid.cpm > requestBid.cpm)) {
            logger.info("found bid, unneeded on request: " + currentBid.toString());
            logger.info("no newer bids found");
            return false;
        }

        logger.info("found newer bid @$" + currentBid.cpm + ". Need new bids");
        return true;

    }

    /**
     * Synchronous path: with a usable bid, the request data is queued for the script and the bid
     * is attached at once. Otherwise the script is asked to fetch bids for later requests, and
     * this request is built from whatever the store yields now, which may be nothing.
     */
    AuctionRequest prepareRequest(AdServerAdView adServerAdView, AdServerAdRequest adServerAdRequest) {
        BidResponse bidResponse;

        if (!needsNewBids(adServerAdView, adServerAdRequest)) {
            logger.info("request already has bids at equal/higher floor");
            bidResponse = adServerAdRequest.getBid();
        } else {
            bidResponse = takeLocalBid(adServerAdView);
        }

        RequestData requestData = new RequestData(adServerAdRequest, adServerAdView);
        if (bidResponse != null) {

            logger.info("(sync) attaching bids to request");
            logger.info("\t[sync/request] attaching:" + bidResponse.toString());
            // setRequestData waits on the ready callbacks, so it reaches the script only after it
            // has started.
            setRequestData(requestData);
            return buildAuctionRequest2(adServerAdView, adServerAdRequest, bidResponse);
        }

        // evaluateJsArgs drops this call when the script is not ready yet.
        evaluateJsArgs("fetchBids", quote(adServerAdView.getAdUnitId()), requestData.toJson());

        return buildAuctionRequest(adServerAdView, adServerAdRequest);
    }


    AuctionRequest buildAuctionRequest(AdServerAdView adServerAdView,
                                       AdServerAdRequest adServerAdRequest, @Nullable BidResponse overrideResponse) {
        return buildAuctionRequest2(adServerAdView, adServerAdRequest, overrideResponse);
    }

    String getAuctionUrl() {
        return auctionUrl;
    }

    @Override
    protected void evaluateJs(int timeoutInMs, String methodName, String... args) {
        // Unlike the other overrides, this one only warns and still runs the call before the
        // script is ready.
        if (!jsReady.get()) logger.warn("js not initialized");
        super.evaluateJs(timeoutInMs, methodName, args);
    }

    @Override
    protected void evaluateJsWithCallback(final ValueCallback<String> resultCallback, final String methodName, final int timeoutInMs, final String... args) {
        // Calls made before the script is ready are queued on readyCallbacks and replayed through
        // the superclass method, so the readiness check is not repeated when they run.
        if (!jsReady.get()) {
            logger.info("not ready - queueing call");
            readyCallbacks.onReady(new ValueCallback<MonetWebView>() {
                @Override
                public void onReceiveValue(MonetWebView value) {
                    AuctionManager.super.evaluateJsWithCallback(resultCallback, methodName, timeoutInMs, args);
                }
            });
            return;
        }
        super.evaluateJsWithCallback(resultCallback, methodName, timeoutInMs, args);
    }

    /**
     * Asynchronous path. The callback gets its AuctionRequest immediately when the existing bid is
     * kept, or when f_skipFetchIfLocal is set and the store has bids. Otherwise it gets it after
     * the script's fetchBidsBlocking reports back through evaluateJsAsync. The script's string
     * result is ignored, and the bid is taken from the local store at that point. The resolved
     * timeout bounds the JS call, while the script itself receives the original timeoutInMs.
     */
    void fetchAuctionRequest(final AdServerAdView adServerAdView,
                             final AdServerAdRequest adServerAdRequest,
                             int timeoutInMs,
                             final ValueCallback<AuctionRequest> callback) {


        final String adUnitId = adServerAdView.getAdUnitId();
        final RequestData requestData = new RequestData(adServerAdRequest, adServerAdView);

        // If we don't need new bids - then just go ahead and skip to making the request
        if (!needsNewBids(adServerAdView, adServerAdRequest)) {
            logger.info("keeping current bids");
            callback.onReceiveValue(buildAuctionRequest2(adServerAdView, adServerAdRequest, adServerAdRequest.getBid()));
            return;
        }

        SdkConfigurations configurations = baseManager.getSdkConfigurations();
        if (configurations != null
                && configurations.getBoolean("f_skipFetchIfLocal")
                && hasLocalBids(adServerAdView)) {
            logger.info("Skipping fetch wait (latency reduction)");
            callback.onReceiveValue(buildAuctionRequest2(adServerAdView,
                    adServerAdRequest,
                    takeLocalBid(adServerAdView)));
            return;
        }

        int fetchTimeout = resolveFetchTimeout(configurations, timeoutInMs);

        evaluateJsAsync(fetchTimeout, "fetchBidsBlocking", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String bidResponse) {
                BidResponse newBid = takeLocalBid(adServerAdView);

                if (newBid != null) {
                    logger.info("attaching bids to request");
                }
                callback.onReceiveValue(buildAuctionRequest2(adServerAdView, adServerAdRequest, newBid));
            }
        }, quote(adUnitId), Integer.toString(timeoutInMs), requestData.toJson(), "'addBids'");
    }

    @Override
    public void onPubSubMessage(MonetPubSubMessage event) {
        try {
            if (event.topic.equals("bidsInvalidatedReason")) {
                // The payload is cast to a string-keyed map, and each entry becomes a field of the
                // JSON object passed to bidInvalidReason.
                Map<String, Object> payload = (Map<String, Object>) event.payload;
                JSONObject json = new JSONObject();
                for (Map.Entry<String, Object> entry : payload.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
                evaluateJsArgs("bidInvalidReason", json.toString());
            }
        } catch (JSONException e) {
            logger.error("Json parsing exception : " + e);
            HttpUtil.reportException(e, "bidsInvalidatedReason");
        }

    }

    void setRequestData(final RequestData requestData) {
        readyCallbacks.onReady(new ValueCallback<MonetWebView>() {
            @Override
            public void onReceiveValue(MonetWebView value) {
                evaluateJsArgs("setRequestData", requestData.toJson());
            }
        });
    }

    /**
     * Arguments in order: request id, timeout, an empty object, the 'iwin' mode, ad type, height,
     * width, floor. A missing size or a zero dimension sends 0 for both; note that height comes
     * before width.
     */
    void fetchBidsWithCallback(String requestId, int timeout, AdSize adSize, AdType adType, double floor, ValueCallback<String> callback) {
        List<String> args = new ArrayList<>(Arrays.asList(
                quote(requestId),//requestId
                String.valueOf(timeout),//timeout
                "{}",
                quote("iwin"),
                quote(adType.toString())));//adType

        if (adSize == null || adSize.width == 0 || adSize.height == 0) {
            //No height or width
            args.add("0");
            args.add("0");
        } else {
            args.add(String.valueOf(adSize.height));
            args.add(String.valueOf(adSize.width));
        }

        args.add(String.valueOf(floor));

        evaluateJsAsync(timeout, "fetchBidsBlocking",
                callback, args.toArray(new String[]{}));
    }


    /**
     * Uses the same argument layout with a fixed 15000 ms timeout and the 'mediation' mode. It is
     * sent without a callback and dropped when the script is not ready.
     */
    void fetchMediationBids(String adUnitId, AdSize adSize, AdType adType, double floor) {
        List<String> args = new ArrayList<>(Arrays.asList(quote(adUnitId), "15000", "{}",
                "'mediation'", quote(adType.toString())));
        if (adSize == null || adSize.width == 0 || adSize.height == 0) {
            //no height and width
            args.add("0");
            args.add("0");
        } else {
            args.add(String.valueOf(adSize.height));
            args.add(String.valueOf(adSize.width));
        }

        args.add(String.valueOf(floor));

        evaluateJsArgs("fetchBidsBlocking", args.toArray(new String[]{}));
    }

    /**
     * Sends a one-element array holding the bid id under the request id. If building the JSON
     * object fails, the array is still sent, but empty.
     */
    void markBidUsed(String requestId, @Nullable BidResponse response) {
        if (response == null) {
            return;
        }
        JSONArray jsArray = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", response.bidId);
            jsArray.put(obj);

        } catch (JSONException ex) {
            HttpUtil.reportException(ex, "bidUsed");
            logger.error("error sending bid to backend: ", ex.getMessage());
        }

        evaluateJsArgs("bidsUsed", quote(requestId),
                jsArray.toString());
    }

    /**
     * Returns without effect when readyCallbacks is null; otherwise the state change waits until
     * the script is ready.
     */
    void trackAppState(final String state, final String value) {
        if (readyCallbacks == null) return;
        readyCallbacks.onReady(new ValueCallback<MonetWebView>() {
            @Override
            public void onReceiveValue(MonetWebView view) {
                logger.debug("state change: ", state);
                evaluateJsArgs("trackAppState", quote(state), quote(value));
            }
        });


    }

    void trackRequest(String reqId, String type, String requestId2, float bid, long time) {
        // A time of zero or less is replaced by the current wall-clock time in milliseconds.
        long requestTime = time > 0 ? time : System.currentTimeMillis();
        evaluateJsArgs("trackRequest", quote(reqId), quote(type), String.valueOf(bid), String.valueOf(requestTime));
    }

    @Override
    protected void evaluateJsArgs(String methodName, String... args) {
        // Before readiness the call is dropped with a warning, not queued; callers that need
        // delivery wrap it in readyCallbacks.onReady.
        if (!jsReady.get()) {
            logger.warn("js not initialized.");
            return;
        }
        super.evaluateJsArgs(methodName, args);
    }

    /**
     * Each id is quoted and all of them are joined into one comma-separated argument, sent once
     * the script is ready.
     */
    void prefetchAuctions(final List<String> adUnitIds) {
        readyCallbacks.onReady(new ValueCallback<MonetWebView>() {
            @Override
            public void onReceiveValue(MonetWebView value) {
                List<String> gAdUnitIds = new ArrayList<>();
                for (String adUnitID : adUnitIds) {
                    gAdUnitIds.add(quote(adUnitID));
                }
                evaluateJsArgs("prefetch", TextUtils.join(",", gAdUnitIds));
            }
        });
    }

    /**
     * Takes a bid straight from the store without reporting it through markBidUsed, unlike
     * takeLocalBid.
     */
    AuctionRequest buildAuctionRequest(AdServerAdView adServerAdView, AdServerAdRequest adServerAdRequest) {
        return buildAuctionRequest2(adServerAdView, adServerAdRequest, bidManager.takeBid(adServerAdView.getAdUnitId()));
    }

    /**
     * In the ready callback, jsReady is set first so that the following evaluateJsArgs calls are
     * not dropped. The script is then given the log level and started, and after that pending
     * addBids work and other waiters on readyCallbackManager are released.
     */
    void startAuction() {
        loadAuctionPage(1);

        readyCallbacks.onReady(new ValueCallback<MonetWebView>() {
            @Override
            public void onReceiveValue(MonetWebView view) {
                jsReady.set(true);
                evaluateJsArgs("setLogLevel", quote(Logger.getLevel()));
                evaluateJsArgs("start", "''", quote(appMonetContext.applicationId));
                addBidsManager.executeReady();
                readyCallbackManager.setReady(AuctionManager.this);
            }
        });
    }

    void trackRequestEvent(final String event, final String requestId) {
        readyCallbacks.onReady(new ValueCallback<MonetWebView>() {
            @Override
            public void onReceiveValue(MonetWebView view) {
                evaluateJsArgs("trackRequest", quote(event), quote(requestId));
            }
        });
    }


    void syncLogLevel() {
        readyCallbacks.onReady(new ValueCallback<MonetWebView>() {
            @Override
            public void onReceiveValue(MonetWebView value) {
                evaluateJsArgs("setLogLevel", quote(Logger.getLevel()));
            }
        });
    }

    public void enableTestMode() {
        // Dropped without effect when the script is not ready yet.
        evaluateJsArgs("testMode");
    }
}
