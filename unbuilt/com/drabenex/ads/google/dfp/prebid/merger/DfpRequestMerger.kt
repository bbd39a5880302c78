/*
 * Fixes the generic request merger to DFP PublisherAdRequest objects.
 */
package com.drabenex.ads.google.dfp.prebid.merger

import com.drabenex.ads.core.space.domain.adapter.prebid.RequestMerger
import com.google.android.gms.ads.doubleclick.PublisherAdRequest

interface DfpRequestMerger : RequestMerger<PublisherAdRequest>
