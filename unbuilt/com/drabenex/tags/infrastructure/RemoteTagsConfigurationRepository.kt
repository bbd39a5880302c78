/*
 * Fetches the tags configuration over HTTP through TagsRetrofitClient and converts the JSON DTO
 * into the domain TagsConfiguration. Any non-success status is turned into a RuntimeException,
 * which the caller has to handle.
 */
package com.drabenex.tags.infrastructure

import com.drabenex.tags.domain.TagsConfigurationRepository
import com.drabenex.tags.domain.model.Category
import com.drabenex.tags.domain.model.TagsConfiguration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class RemoteTagsConfigurationRepository(
    private val tagsRetrofitClient: TagsRetrofitClient,
    private val requestConfig: TagsRequestConfiguration,
    private val context: CoroutineContext = Dispatchers.IO
) : TagsConfigurationRepository {

    override suspend fun get(): TagsConfiguration = withContext(context) {
        // platformVersion and store are sent as fixed values, while the other query values come
        // from requestConfig.
        val request = tagsRetrofitClient.getTags(
            appId = requestConfig.appId,
            userId = requestConfig.userId.userId,
            appVersion = requestConfig.appVersion,
            platformVersion = "11.2.1",
            store = "android"
        )
        // execute() blocks the calling thread, which is why the whole call runs inside withContext
        // on an IO context by default.
        val response = request.execute()
        if (response.isSuccessful) {
            response.body().toTagConfiguration()
        } else {
            throw RuntimeException("Not successful")
        }
    }

    /**
     * Re-keys categories from strings to the Category enum; for example, with keys "X" and
     * "bogus", where only X is a constant, the result holds just X's tags. ttl is copied
     * unchanged.
     */
    private fun TagsConfigurationDTO.toTagConfiguration(): TagsConfiguration {
        val mappedCategories = hashMapOf<Category, Set<String>>()
        categories.forEach { entry ->
            val category = entry.key.findCategory()

            if (category != null) {
                mappedCategories[category] = entry.value
            }
        }
        return TagsConfiguration(ttl, mappedCategories)
    }

    // Unknown category names map to null and are skipped
    private fun String.findCategory(): Category? = try {
        Category.valueOf(this)
    } catch (e: IllegalArgumentException) {
        null
    }
}
