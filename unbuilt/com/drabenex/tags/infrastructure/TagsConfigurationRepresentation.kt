/*
 * Gson shape for the locally stored configuration, with categories keyed by Category under fixed
 * JSON names.
 */
package com.drabenex.tags.infrastructure

import com.drabenex.tags.domain.model.Category
import com.google.gson.annotations.SerializedName

data class TagsConfigurationRepresentation(
    @SerializedName("ttl")
    var ttl: Long,
    @SerializedName("categories")
    var categories: Map<Category, Set<String>>
)
