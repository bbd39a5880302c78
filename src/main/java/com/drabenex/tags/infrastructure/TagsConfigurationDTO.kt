/*
 * Gson mapping of the remote tags configuration response: a ttl number and category names mapped
 * to tag sets.
 */
package com.drabenex.tags.infrastructure

import com.google.gson.annotations.SerializedName

data class TagsConfigurationDTO(
    @SerializedName("ttl")
    val ttl: Long,
    @SerializedName("categories")
    val categories: Map<String, Set<String>>
)
