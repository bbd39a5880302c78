/*
 * Adds the "aps_dfp" tag to the wrapped supplier's tags, without duplicates.
 */
package com.drabenex.ads.manager

class ApsDfpTagSupplier(private val tagSupplier: TagSupplier) : TagSupplier {

    override fun getTags(): Set<String> = setOf("aps_dfp").union(tagSupplier.getTags())

}
