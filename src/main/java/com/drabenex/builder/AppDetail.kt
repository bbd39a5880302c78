/*
 * Holds an app key plus a tablet flag that defaults to false.
 */
package com.drabenex.builder

data class AppDetail(val appKey: String, val isTablet: Boolean = false)
