/*
 * Holds one bid and its render state, built from the bid JSON by parseJson and written back out
 * with the same keys by toJson, or kept across state saves as a Serializable under the "__bid__"
 * Bundle key. Two static maps are shared by all bids: per-bidder lifetimes in seconds filled by
 * loadExpirations, which getLifetime falls back on when the bid carries no expiration, and a
 * uuid-to-bidId registry. Freshness compares the age since the bid timestamp with that lifetime.
 * Pixels are fired by putting a PixelEvents code into the pixel URL and requesting it through
 * HttpUtil.
 */
package com.solberen.bidder;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
class BidResponse implements Serializable {

    /**
     * Keyed by bidder name, values in seconds; getLifetime multiplies them by 1000.
     */
    private static final Map<String, Long> expirations = new HashMap<>();
    /**
     * Filled by registerUuid and read by isRegistered, so a bid counts as registered once any bid
     * with its uuid has been registered.
     */
    private static final Map<String, String> uuidToBidId = new HashMap<>();
    private static final Logger log = new Logger("BidResp");

    final String code;
    final String markup;
    final String bidId;
    final String bidder;
    final String pageUrl;
    final String adUnitId;
    final String keywords;
    final String renderPixel;
    final String clickPixel;
    /**
     * Never null: the constructor generates a random UUID when none is given.
     */
    final String uuid;
    final String wvUUID;
    final String adType;
    final double cpm;
    final int width;
    final int height;
    final int duration;
    final long timestamp;
    /**
     * Always in milliseconds after toMillis; 0 means use the per-bidder lifetime instead.
     */
    final long expiration;
    /**
     * Delay in milliseconds before destroyAfterDelay destroys the view; 0 or less destroys at
     * once.
     */
    final int cdown;
    final boolean naRender;
    final boolean mega;
    // Auto-refresh interval, or 0 if no auto-refresh.
    final int refresh;

    static class Interstitial implements Serializable {
        Interstitial(String format, boolean close) {
            this.format = format;
            this.close = close;
        }
        final String format;
        final boolean close;
    }

    final Interstitial interstitial;
    /**
     * Replaced by parseJson when the JSON has an "extras" object, with nested objects and arrays
     * turned into Maps and Lists.
     */
    Map<String, Object> extras = Collections.emptyMap();
    /**
     * Set only by consume, and only while naRender is true, so it is what ends isPendingRender.
     */
    boolean consumed = false;
    boolean queueNext = true;
    boolean flexSize = false;

    String originUrl = null;

    BidResponse(String markup, String bidId, String code, int width, int height, long timestamp,
                double cpm, String bidder, String adUnitId, String keywords, String renderPixel,
                String clickPixel, String pageUrl, String uuid, int cdown, boolean naRender,
                String wvUUID, int duration, long expiration, boolean mega, String adType,
                int refresh, Interstitial interstitial) {
        this.timestamp = timestamp;
        this.markup = markup;
        this.bidId = bidId;
        this.pageUrl = pageUrl;
        this.code = code;
        this.naRender = naRender;
        this.width = width;
        this.height = height;
        this.cpm = cpm;
        this.bidder = bidder;
        this.adUnitId = adUnitId;
        this.keywords = keywords;
        this.renderPixel = renderPixel;
        this.clickPixel = clickPixel;
        this.uuid = uuid == null ? UUID.randomUUID().toString() : uuid;
        this.cdown = cdown;
        this.wvUUID = wvUUID;
        this.duration = duration;
        this.expiration = toMillis(expiration);
        this.mega = mega;
        this.adType = adType;
        this.refresh = refresh;
        this.interstitial = interstitial;
    }

    /**
     * toString returns the short code that firePixel puts in place of "__event__" in a pixel URL.
     */
    enum PixelEvents {
        // generic lifecycle pixels
        IMPRESSION("himp"), REQUEST("hreq"),
        // vast event pixels
        VAST_IMPRESSION("vimp"), VAST_FIRST_QUARTILE("vfq"), VAST_MIDPOINT("vmp"),
        VAST_THIRD_QUARTILE("vtq"), VAST_COMPLETE("vcmp"), VAST_ERROR("verr"),
        // error pixels
        ERROR("herr");

        private final String value;

        PixelEvents(String val) {
            value = val;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Object> toList(JSONArray array) throws JSONException {
        // Recurses with toMap so nested JSON becomes plain Lists and Maps; other values are kept
        // as JSONArray.get returns them.
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    // values below 1000 are treated as seconds and converted to millis
    static long toMillis(long expiration) {
        // Example: 30 gives 30000, 1500 stays 1500, 0 or -5 gives 0. Values of 1000 or more pass
        // unchanged, so re-reading a value that toJson wrote gives the same millis.
        if (expiration <= 0) {
            return 0;
        } else if (expiration < 1000) {
            return expiration * 1000;
        } else {
            return expiration;
        }
    }

    /**
     * Returns null for a null bundle, a missing "__bid__" key, or a value that cannot be read back
     * as a BidResponse.
     */
    static BidResponse fromBundle(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return null;
        }

        if (!savedInstanceState.containsKey("__bid__")) {
            return null;
        }

        BidResponse ret;
        try {
            ret = (BidResponse) savedInstanceState.getSerializable("__bid__");
        } catch (Exception ignored) {
            log.debug("bid response is not serializable");
            ret = null;
        }
        return ret;
    }


    void consume() {
        // A no-op unless the bid still waits for a render, so calling it twice changes nothing.
        if (isPendingRender()) consumed = true;
    }

    void destroyAfterDelay(final AdView adView) {
        if (this.cdown <= 0) {
            adView.destroy();
            return;
        }

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread. Errors thrown while destroying are passed to
        // HttpUtil.reportError with the "destroySafely" tag.
        new Handler().postDelayed(new InternalRunnable() {
            @Override
            void onError(Exception e) {
                HttpUtil.reportError(e, "destroySafely");
            }

            @Override
            void runInternal() {
                if (adView == null) return;
                adView.destroy();
            }
        }, this.cdown);
    }

    void saveToBundle(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // Uses the same key that fromBundle reads.
        savedInstanceState.putSerializable("__bid__", this);
    }

    boolean isPendingRender() {
        return (this.naRender && !this.consumed);
    }

    void registerUuid() {
        uuidToBidId.put(this.uuid, this.bidId);
    }

    boolean isRegistered() {
        return uuidToBidId.containsKey(this.uuid);
    }

    long getAge() {
        // Assumes timestamp is in epoch milliseconds, as the "ts" value is read.
        return System.currentTimeMillis() - this.timestamp;
    }

    long getLifetime() {
        // Example: expiration 0 and bidder not in expirations gives 300 seconds, so 300000 ms; a
        // bidder loaded with 60 gives 60000 ms.
        if (this.expiration > 0) {
            return this.expiration;
        }
        Long lifetime = expirations.get(this.bidder);
        // expire at 5 minutes...
        if (lifetime == null) lifetime = (long) 300;
        // return as millis...
        return lifetime * 1000;
    }

    boolean isFresh() {
        // Example: age 200000 ms against the default 300000 ms lifetime is still fresh.
        return this.getAge() < this.getLifetime();
    }

    static BidResponse fromJson(JSONObject json) {
        // Passes true, so the "uuid" key is not read and the bid gets a new random uuid.
        return parseJson(json, true);
    }

    static BidResponse parseJson(JSONObject json, boolean needsExpiration) {
        BidResponse bid;
        try {
            String code = json.getString("code");

            if (code == null) {
                log.warn("json missing bid code: defaulting");
                code = "default";
            }

            // Optional: a missing "refresh" means 0, which keeps the "cdown" value.
            int refresh = json.optInt("refresh", 0);
            JSONObject interstitialJson = json.optJSONObject("interstitial");
            // The "interstitial" object is optional, but when present a missing "format" or
            // "close" fails the whole parse.
            Interstitial interstitial = interstitialJson != null ?
                    new Interstitial(interstitialJson.getString("format"),
                            interstitialJson.getBoolean("close")) : null;
            // Every key read with a get method is required; a missing or mistyped one throws, and
            // the method returns null.
            bid = new BidResponse(
                    json.getString("adm"),
                    json.getString("id"),
                    code,
                    json.getInt("width"),
                    json.getInt("height"),
                    json.getLong("ts"),
                    json.getDouble("cpm"),
                    json.getString("bidder"),
                    json.getString("adUnitId"),
                    json.getString("keywords"),
                    json.getString("renderPixel"),
                    json.getString("clickPixel"),
                    json.getString("u"),
                    needsExpiration ? null : json.getString("uuid"),
                    // auto-refreshing ads get no cool down
                    refresh > 0 ? 0 : json.getInt("cdown"),
                    json.getBoolean("naRender"),
                    json.getString("wvUUID"),
                    json.getInt("duration"),
                    json.getLong("expiration"),
                    json.getBoolean("mega"),
                    json.optString("adType", ""),
                    refresh,
                    interstitial
            );
        } catch (Exception e) {
            log.error("malformed bid: ", e.getMessage());
            return null;
        }

        // try to add an origin
        try {
            // Optional: when "url" is missing the warning is logged and originUrl stays null.
            String url = json.getString("url");
            if (url != null) {
                bid.originUrl = url;
            }
        } catch (JSONException e) {
            log.warn("invalid bid received; defaulting origin");
        }

        try {
            // Both fields share one try block, so a missing queueNext also leaves flexSize at
            // false. queueNext is read as an int, as toJson writes it.
            bid.queueNext = json.getInt("queueNext") != 0;
            // A boolean here, unlike queueNext.
            bid.flexSize = json.getBoolean("flexSize");
        } catch (JSONException ignored) {
        }

        try {
            // Any failure, including a missing "extras" key, leaves extras as the empty map.
            bid.extras = toMap(json.getJSONObject("extras"));
        } catch (Exception ignored) {
        }

        return bid;
    }

    static JSONObject toJson(BidResponse bid) {
        // Writes every key parseJson reads, including "uuid", so parseJson(toJson(bid), false)
        // keeps the same uuid. If a put throws, the keys written so far are returned.
        JSONObject json = new JSONObject();
        try {
            json.put("code", bid.code == null ? "default" : bid.code);
            json.put("adm", bid.markup);
            json.put("id", bid.bidId);
            json.put("width", bid.width);
            json.put("height", bid.height);
            json.put("ts", bid.timestamp);
            json.put("cpm", bid.cpm);
            json.put("bidder", bid.bidder);
            json.put("adUnitId", bid.adUnitId);
            json.put("keywords", bid.keywords);
            json.put("renderPixel", bid.renderPixel);
            json.put("clickPixel", bid.clickPixel);
            json.put("u", bid.pageUrl);
            json.put("uuid", bid.uuid);
            json.put("cdown", bid.cdown);
            json.put("naRender", bid.naRender);
            json.put("wvUUID", bid.wvUUID);
            json.put("duration", bid.duration);
            json.put("expiration", bid.expiration);
            json.put("mega", bid.mega);
            json.put("adType", bid.adType);
            json.put("refresh", bid.refresh);
            if (bid.interstitial != null) {
                json.put("interstitial", new JSONObject().put("format", bid.interstitial.format)
                        .put("close", bid.interstitial.close));
            }
            // JSONObject.put with a null value removes the key, so a bid with no originUrl gets no
            // "url" key and parseJson logs its warning.
            json.put("url", bid.originUrl);
            json.put("queueNext", bid.queueNext ? 1 : 0);
            json.put("flexSize", bid.flexSize);
            // JSONObject wraps nested Maps and Lists from extras back into JSON objects and
            // arrays.
            json.put("extras", new JSONObject(bid.extras));
        } catch (Exception ignored) {
        }
        return json;
    }

    static void firePixel(String pixel, PixelEvents event) {
        // Null or empty pixels are skipped quietly; a pixel without the "__event__" token is
        // skipped with a warning.
        if (pixel == null || pixel.equals("")) return;

        if (!pixel.contains("__event__")) {
            log.warn("invalid pixel: no replace");
            return;
        }

        // Example: a pixel ending "?e=__event__" with IMPRESSION becomes "?e=himp".
        fireUrl(pixel.replace("__event__", event.toString()));
    }

    static boolean loadExpirations(String expJson) {
        try {
            // Expects a "keys" array naming the bidders plus one long field for each, e.g.
            // {"keys":["a"],"a":60}, where the value is in seconds.
            JSONObject json = new JSONObject(expJson);
            JSONArray keys = json.getJSONArray("keys");
            // An empty "keys" array returns false and changes nothing.
            if (keys.length() == 0) {
                return false;
            }
            int len = keys.length();
            for (int i = 0; i < len; i++) {
                String key = keys.getString(i);
                // Entries put before a failing key stay in the map even though the method then
                // returns false.
                expirations.put(key, json.getLong(key));
            }
            return true;
        } catch (JSONException err) {
            log.error("error setting bidder expiration: " + err.getMessage());
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        // The iterator is raw, so each key is cast to String.
        Iterator keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = (String) keysItr.next();
            Object value = object.get(key);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        // Shows cpm to two places plus the identifying fields; markup and pixels are left out.
        return String.format(
                "<BidResponse cpm=%.2f bidder=%s width=%d height=%d id=%s auid=%s />",
                cpm,
                bidder,
                width,
                height,
                bidId,
                adUnitId
        );
    }

    static void fireUrl(String url) {
        // Null or empty URLs are ignored, so callers need not check.
        if (url == null || url.equals("")) {
            return;
        }
        HttpUtil.makeRequest(url);
    }
}
