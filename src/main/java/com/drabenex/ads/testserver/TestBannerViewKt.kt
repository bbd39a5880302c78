@file:JvmName("TestBannerViewKt")

package com.drabenex.ads.testserver

/**
 * Test banner width in dp, converted to pixels in TestBannerView.
 */
internal const val WIDTH_DP = 320

/**
 * Test banner height in dp, matching the standard 320x50 banner size.
 */
internal const val HEIGHT_DP = 50
