/*
 * Inflates a test banner layout into this frame and resizes its ad child to a fixed 320 by 50 dp
 * box, centred horizontally.
 */
package com.drabenex.ads.testserver

import android.content.Context
import android.content.res.Resources
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

class TestBannerView(context: Context) : FrameLayout(context) {

    init {
        inflateLayout(context)
        // Must follow inflation, because the ad child it resizes exists only after the layout is
        // attached.
        applyBannerSize()
    }

    private fun inflateLayout(context: Context) {
        inflate(context, R.layout.test_banner_view, this)
    }

    private fun applyBannerSize() {
        val params = FrameLayout.LayoutParams(dpToPx(WIDTH_DP), dpToPx(HEIGHT_DP), Gravity.CENTER_HORIZONTAL)
        findViewById<View>(R.id.test_banner_view_ad).layoutParams = params
    }

    /**
     * Uses the system display density and truncates, so at density 2.75, 320 dp gives 880 px and
     * 50 dp gives 137 px.
     */
    private fun dpToPx(dp: Int) = (dp * Resources.getSystem().displayMetrics.density).toInt()

}

internal const val WIDTH_DP = 320

internal const val HEIGHT_DP = 50
