/*
 * Supplies the TagsRetrofitClient that tags requests go through.
 */
package com.drabenex.tags.domain

import com.drabenex.tags.infrastructure.TagsRetrofitClient

interface RequestSupplier {

    fun createRequestClient(): TagsRetrofitClient
}
