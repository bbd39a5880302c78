package com.solberen.bidder;

class Constants {

    private Constants() {
    }

    final static Boolean enabled = true;
    final static String cdnHost = "https://cdn.adscripts.example";
    final static String auctionScriptUrl = cdnHost + "/js/3.7.1-auction.sdk.v2.min.js?v=3.7.1&nocache=true";
    /**
     * The trailing & lets callers append more query parameters.
     */
    final static String sdkScriptUrl = cdnHost + "/js/3.7.1-sdk.v2.js?v=3.7.1&";
    final static Double sampleRate = 0.1;
    static int retryLimit = 3;
    static int pollLimit = 10;
    /**
     * The head ends inside the query string. An id is appended and the tail closes the src
     * attribute and the script tag, completing the page.
     */
    static String wrapperHtmlHead = "<html><head><script src=\"" + cdnHost + "/js/sdk.js?aid=";
    static String wrapperHtmlTail = "\"></script></head><body><span></span></body></html>";


    class EventParams {
    }

    class EventSampleRates {
    }

    class Configurations {
    }

    class JSMethods {
    }

    class JSAppStates {
    }

    class Dfp {
    }

    class VASTEvents {
    }

    class PubSub {
        class Topics {
        }
    }

    class Interstitial {
    }


}
