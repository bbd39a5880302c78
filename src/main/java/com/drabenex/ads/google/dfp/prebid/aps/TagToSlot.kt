/*
 * Reads the slot number from an ad tag: the first match of the format's pattern supplies a digit
 * group, which is parsed as a Long; a tag with no match gives null.
 */
package com.drabenex.ads.google.dfp.prebid.aps

private val interstitialRegex = "mFSp(\\d+)".toRegex()
private val rewardedRegex = "mVp(\\d+)".toRegex()
private val bannerRegex = "[m|o]320x50p(\\d+)".toRegex()

/**
 * A tag containing mVp12 gives 12.
 */
fun String.rewardedTagToSlot(): Long? = findSlot(rewardedRegex, this)

fun String.interstitialTagToSlot(): Long? = findSlot(interstitialRegex, this)

fun String.bannerTagToSlot(): Long? = findSlot(bannerRegex, this)

private fun findSlot(regex: Regex, value: String): Long? =
    regex.find(value)?.let { matchResult ->
        val (result) = matchResult.destructured
        result.toLong()
    }
