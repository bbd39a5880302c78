/*
 * Named event with string properties; data class equality compares both fields.
 */
package com.drabenex.ads.metrics.domain

data class Event(val name: String, val properties: Map<String, String>)
