package com.drabenex.ads.core.space.infrastructure.adapter.mask

/**
 * A layer shown over the screen while attached; clicks on it go to the callback.
 */
interface Mask {
    fun attach(onClickCallback: () -> Unit)
    /**
     * Removes the layer from the screen; its clicks stop reaching the callback.
     */
    fun detach()
}
