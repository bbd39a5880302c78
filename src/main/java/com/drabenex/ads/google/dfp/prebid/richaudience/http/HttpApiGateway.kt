/*
 * Fetches one bid by posting a freshly built request through the Retrofit client and suspending
 * until the asynchronous callback reports back. retrieveBid builds and logs the request and
 * enqueues the call. The callback then parses the raw string body into a BidResponse, converts it
 * to a Bid and passes it through roundCpm. A network failure, an empty or unparsable body, or a
 * reply lacking price or creative all resume the coroutine with null instead of throwing.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience.http

import com.drabenex.ads.core.utils.AdsLogger
import com.drabenex.ads.google.dfp.prebid.richaudience.ApiGateway
import com.drabenex.ads.google.dfp.prebid.richaudience.Bid
import com.drabenex.ads.google.dfp.prebid.richaudience.Constants
import com.google.gson.Gson

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class HttpApiGateway(
    private val httpClient: RichAudienceClient,
    private val requestBuilder: () -> BidRequest
) : ApiGateway {

    private val gson = Gson()

    override suspend fun retrieveBid(previewMode: Boolean): Bid? {
        return suspendCoroutine { continuation ->
            val request = buildRequest()
            // enqueue returns at once, and the coroutine stays suspended until one of the two
            // callback methods resumes it, each doing so exactly once.
            enqueue(httpClient.retrieveBid(request, previewMode), continuation)
        }
    }

    private fun buildRequest(): BidRequest {
        val request = requestBuilder()
        logRequest(request)
        return request
    }

    private fun enqueue(bidCall: Call<String>, continuation: Continuation<Bid?>) {
        bidCall.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, throwable: Throwable) {
                AdsLogger.error(Constants.logTag, "Sending of bid request failed", throwable)
                continuation.resumeWithNoBid()
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                when (val bid = buildBid(response)) {
                    null -> continuation.resumeWithNoBid()
                    else -> continuation.resume(bid)
                }
            }
        })
    }

    private fun buildBid(response: Response<String>): Bid? {
        // Retrofit gives a null body for non-2xx replies, so those replies and empty strings both
        // end as no bid.
        val bidResponseBody = response.body()?.takeIf { it.length > 0 } ?: return null
        return buildBid(bidResponseBody)
    }

    private fun buildBid(bidResponseBody: String): Bid? {
        logResponse(bidResponseBody)
        return parseResponseBody(bidResponseBody)?.toBid()?.roundCpm()
    }

    private fun parseResponseBody(bidResponseBody: String): BidResponse? {
        return try {
            // Malformed JSON throws here and is logged and mapped to null, so the caller gets no
            // bid rather than an exception.
            gson.fromJson(bidResponseBody, BidResponse::class.java)
        } catch (e: Exception) {
            AdsLogger.error(Constants.logTag, "Failed to parse response body", e)
            null
        }
    }

    private fun Continuation<Bid?>.resumeWithNoBid() {
        AdsLogger.info(Constants.logTag) { "No valid bid received" }
        resume(null)
    }

    private fun logRequest(bidRequest: BidRequest) =
        AdsLogger.debug(Constants.logTag) { "Bid request: ${gson.toJson(bidRequest)}" }

    private fun logResponse(body: String) =
        AdsLogger.debug(Constants.logTag) { "Bid response is: $body" }
}
