/*
 * Declares an ad unit identifier constant that is visible only within this file.
 */
package com.drabenex.xmediator.mediation.mopub

private const val TEST_INTERSTITIAL_AD_UNIT = "24534e1901884e398f1253216226017e"
