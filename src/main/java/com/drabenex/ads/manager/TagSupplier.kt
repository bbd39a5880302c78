/*
 * Supplies a set of string tags, so each tag appears at most once.
 */
package com.drabenex.ads.manager

interface TagSupplier {
    fun getTags(): Set<String>
}
