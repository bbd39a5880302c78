/*
 * Returns a tags configuration by trying the remote repository first and caching each successful
 * result locally. If anything in that path throws, the error is logged and the last cached
 * configuration is returned, or the supplied default if nothing is cached. All work runs on the
 * given coroutine context, which is Dispatchers.IO by default.
 */
package com.drabenex.tags.infrastructure

import com.drabenex.ads.core.utils.CrashLogger
import com.drabenex.tags.domain.LocalTagsConfiguration
import com.drabenex.tags.domain.TagsConfigurationRepository
import com.drabenex.tags.domain.model.TagsConfiguration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class FixedTagsConfigurationRepository(
    private val remoteTagsConfigurationRepository: RemoteTagsConfigurationRepository,
    private val localTagsConfiguration: LocalTagsConfiguration,
    private val defaultConfiguration: TagsConfiguration,
    private val crashLogger: CrashLogger,
    private val context: CoroutineContext = Dispatchers.IO
) : TagsConfigurationRepository {

    override suspend fun get(): TagsConfiguration = withContext(context) {
        try {
            remoteTagsConfigurationRepository.get().also {
                // Storing only after a successful fetch keeps the local copy as the latest
                // configuration that was fetched.
                localTagsConfiguration.put(it)
            }
        } catch (ex: Exception) {
            crashLogger.logError(ex)
            // A failure inside put also ends up here, so a freshly fetched configuration is
            // dropped in favour of the cached or default one.
            localTagsConfiguration.get() ?: defaultConfiguration
        }
    }
}
