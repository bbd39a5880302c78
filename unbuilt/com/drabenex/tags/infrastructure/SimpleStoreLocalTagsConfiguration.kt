/*
 * Persists a TagsConfiguration in a SimpleStore as JSON under one fixed key. It converts to and
 * from TagsConfigurationRepresentation with the injected Gson. put overwrites whatever was stored
 * before. get returns null when nothing is stored or when the stored text cannot be parsed as
 * JSON.
 */
package com.drabenex.tags.infrastructure

import com.drabenex.ads.core.capping.domain.SimpleStore
import com.drabenex.tags.domain.LocalTagsConfiguration
import com.drabenex.tags.domain.model.TagsConfiguration
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

class SimpleStoreLocalTagsConfiguration(
    private val gson: Gson,
    private val simpleStore: SimpleStore
) : LocalTagsConfiguration {

    override fun get(): TagsConfiguration? {
        return simpleStore.get(KEY)?.toTagsConfiguration()
    }

    override fun put(tagsConfiguration: TagsConfiguration) {
        val configurationJson = gson.toJson(tagsConfiguration.toRepresentation())
        simpleStore.set(KEY, configurationJson)
    }

    private fun String.toTagsConfiguration(): TagsConfiguration? {
        return try {
            val tagConfigurationRepresentation =
                gson.fromJson(this, TagsConfigurationRepresentation::class.java)
            // Gson can leave categories null when the field is absent from the JSON, so that case
            // falls back to an empty map.
            TagsConfiguration(
                tagConfigurationRepresentation.ttl,
                (tagConfigurationRepresentation?.categories ?: emptyMap())
            )
        } catch (ex: JsonSyntaxException) {
            // Only JSON syntax errors are caught; the caller then sees null, the same as when
            // nothing was stored.
            null
        }
    }

    private fun TagsConfiguration.toRepresentation(): TagsConfigurationRepresentation =
        TagsConfigurationRepresentation(ttl = ttl, categories = categories)

    companion object {
        private const val KEY = "tag_config"
    }
}
