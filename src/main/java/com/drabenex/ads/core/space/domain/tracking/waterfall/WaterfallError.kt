/*
 * Describes why one network in the waterfall failed, with optional network-reported details.
 */
package com.drabenex.ads.core.space.domain.tracking.waterfall

data class WaterfallError(val name: WaterfallErrorName,
                          val networkCode: Int? = null,
                          val networkErrorName: String? = null)
