package com.drabenex.ads.core.capping.domain

/**
 * Key-value storage of strings; get gives null for a key never set.
 */
interface SimpleStore {
    /**
     * Null only for a key never set; callers handle that case.
     */
    fun get(key: String): String?
    fun set(key: String, value: String)
}
