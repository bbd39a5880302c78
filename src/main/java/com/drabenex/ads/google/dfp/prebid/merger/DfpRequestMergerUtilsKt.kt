/*
 * Merges two optional Bundles into a new one and tests a Bundle for content; the request mergers
 * rely on these helpers.
 */
package com.drabenex.ads.google.dfp.prebid.merger

import android.os.Bundle

/**
 * Copies bundle1 and then bundle2 into a new Bundle, so bundle2 wins on a shared key: {a:1} with
 * {a:2,b:3} gives {a:2,b:3}. Null inputs are skipped, and two nulls give an empty Bundle.
 */
internal fun combineBundle(bundle1: Bundle?, bundle2: Bundle?): Bundle {
    val extras = Bundle()
    bundle1?.let { it.putInto(extras) }
    bundle2?.let { it.putInto(extras) }
    return extras
}

private fun Bundle.putInto(
    bundle: Bundle
) {
    bundle.putAll(this)
}

internal fun Bundle.isNotEmpty(): Boolean {
    return !isEmpty
}
