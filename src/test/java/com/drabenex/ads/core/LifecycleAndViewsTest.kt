package com.drabenex.ads.core

import android.view.Gravity
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import com.drabenex.ads.testserver.R
import com.drabenex.ads.testserver.TestBannerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LifecycleAndViewsTest {

    @Test
    fun testBannerViewSizesItsAdTo320x50DpCentred() {
        val view = TestBannerView(RuntimeEnvironment.getApplication())
        val params = view.findViewById<android.view.View>(R.id.test_banner_view_ad).layoutParams as FrameLayout.LayoutParams
        val density = android.content.res.Resources.getSystem().displayMetrics.density
        assertEquals((320 * density).toInt(), params.width)
        assertEquals((50 * density).toInt(), params.height)
        assertEquals(Gravity.CENTER_HORIZONTAL, params.gravity)
    }
}
