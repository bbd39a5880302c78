/*
 * Describes a Retrofit GET that fetches one user's Android ad configuration for a game, returned
 * as a Call that still has to be executed.
 */
package com.drabenex.ads.manager.infrastructure.protocol

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface AdManagerRetrofitClient {

    /**
     * Both ids fill the URL path, while isTablet and tags go in the query string.
     */
    @GET("games/{game_id}/advertising/users/{user_id}/platforms/android")
    fun getAds(
        @Path("game_id") gameId: String,
        @Path("user_id") userId: Long,
        @Query("is_tablet") isTablet: Boolean,
        @Query("tags") tags: String
    ): Call<AdManagerConfigurationRepresentation>

}
