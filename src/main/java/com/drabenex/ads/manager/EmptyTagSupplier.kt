/*
 * Supplies no tags; it is the builder's default when none is given.
 */
package com.drabenex.ads.manager

class EmptyTagSupplier: TagSupplier {
    override fun getTags() = emptySet<String>()
}
