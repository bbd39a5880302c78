/*
 * Failure categories, each with the short string that the tracking service reports for a failed
 * network.
 */
package com.drabenex.ads.core.space.domain.tracking.waterfall

enum class WaterfallErrorName(val value: String) {
    CONFIGURATION("config"),
    CLASSNAME("classname"),
    TIMEOUT("timeout"),
    NETWORK("network"),
    UNHANDLED("unhandled"),
    INITIALIZATION("init")
}
