/*
 * Pads a version string to three dot-separated parts by whole-string matching against two regexes.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience.deviceinfo

class VersionFormatter(private val value: String) {

    /**
     * For example, "14" gives "14.0.0", "8.1" gives "8.1.0" and "8.1.0" is kept.
     */
    fun format(): String = when {
        match(FULL_VERSION) -> value
        match(MIDDLE_VERSION) -> "$value.0"
        else -> "$value.0.0"
    }

    private fun match(pattern: String): Boolean = pattern
        .toRegex()
        .matches(value)

    companion object {
        const val FULL_VERSION = "^(\\d+\\.)(\\d+\\.)((\\d+.+)|(\\d+))"
        const val MIDDLE_VERSION = "^(\\d+\\.)(\\d+)"
    }

}
