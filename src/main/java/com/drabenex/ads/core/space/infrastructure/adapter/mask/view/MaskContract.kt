/*
 * Pairs a mask view, which adds click and close-label controls to Mask, with a presenter that
 * reacts once the view is attached.
 */
package com.drabenex.ads.core.space.infrastructure.adapter.mask.view

import com.drabenex.ads.core.space.infrastructure.adapter.mask.Mask

interface MaskContract {

    interface View : Mask {
        fun registerOnClickListener()
        fun showCloseLabel()
        fun hideCloseLabel()
    }

    interface Presenter {
        fun onViewAttached()
    }
}
