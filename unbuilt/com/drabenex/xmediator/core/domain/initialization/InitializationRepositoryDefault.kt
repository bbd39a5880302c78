/*
 * Builds an initialization request from stored app details plus the caller's flags, sends it
 * through the API and returns either an HttpError or the configurations.
 */
package com.drabenex.xmediator.core.domain.initialization

import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.infrastructure.api.InitializationApi
import com.drabenex.xmediator.core.infrastructure.dto.InitializationRequestDTO
import com.drabenex.xmediator.core.utils.Either
import com.drabenex.xmediator.core.utils.handleRequest

class InitializationRepositoryDefault(
    private val appDetails: AppDetails,
    private val api: InitializationApi
) : InitializationRepository {

    override suspend fun find(initRequest: InitRequest): Either<HttpError, List<InitConfiguration>> =
        handleRequest {
            val platform = appDetails.platform
            val sdkVersion = appDetails.sdkVersion
            // The app identity comes from appDetails; only the test and verbose flags come from
            // initRequest.
            val dto = InitializationRequestDTO(
                appDetails.appId,
                appDetails.bundleId,
                appDetails.appVersion,
                initRequest.test,
                initRequest.verbose
            )
            // Platform and SDK version go to the API as separate arguments, not inside the DTO.
            api.find(platform, sdkVersion, dto)
        }
}
