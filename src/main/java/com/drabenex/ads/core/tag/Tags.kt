/*
 * Contract for a tag set that answers membership and lists tags.
 */
package com.drabenex.ads.core.tag

interface Tags {
    /**
     * The default gives an empty set, so implementers that do not override it report no tags even
     * when contains returns true.
     */
    fun allTags(): Set<String> {
        return setOf()
    }

    operator fun contains(tag: String): Boolean
}
