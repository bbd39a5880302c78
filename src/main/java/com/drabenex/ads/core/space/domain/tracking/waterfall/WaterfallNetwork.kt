/*
 * One network attempt in a waterfall, with its names, its latency, an optional eCPM and an
 * optional error when it failed.
 */
package com.drabenex.ads.core.space.domain.tracking.waterfall

class WaterfallNetwork(val name: String,
                       val adapterName: String,
                       val classname: String,
                       val latency: Double,
                       val ecpm: Float? = null,
                       val error: WaterfallError? = null)
