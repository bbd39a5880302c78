package com.drabenex.ads.google.dfp.prebid

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * CPM values keep two decimals and are truncated, for example "1.239" becomes 1.23.
 */
private const val scale = 2

private val roundingMode = RoundingMode.DOWN

/**
 * Change to a big decimal with the correct scale
 * (2 decimal places) and rounding mode (DOWN)
 */
fun String.toCpm(): BigDecimal? = toBigDecimalOrNull()?.setCpmScale()

fun BigDecimal.setCpmScale(): BigDecimal = setScale(scale, roundingMode)
