/*
 * Declares the single POST endpoint, sending the request as the JSON body and previewMode as a
 * query parameter.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience.http

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

internal interface RichAudienceClient {

    @POST("hb?bidder=drabenex")
    fun retrieveBid(@Body request: BidRequest, @Query("previewMode") previewMode: Boolean): Call<String>
}
