package com.drabenex.ads.metrics.infrastructure

import com.drabenex.ads.core.utils.AdsLogger
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.delay
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Runs the call; a failure (an exception or a non-2xx answer) is retried with a clone after
 * interval, then interval × intervalMultiplier, and so on, retryMaxAttempts attempts in all. The
 * last failure is thrown.
 */
internal class IntervalRetry(
    private val configuration: PublisherConfiguration,
    private val call: Call<Void>
) {

    suspend fun execute() {
        var attempt = call
        var interval = configuration.interval
        // With 3 attempts, interval 1000 and multiplier 2, this tries, waits 1000 ms, tries, waits
        // 2000 ms, then tries once more below. A value of 1 or less skips the loop and leaves one
        // attempt.
        repeat(configuration.retryMaxAttempts - 1) {
            // A success returns from execute at once.
            val error = runCatching { send(attempt) }.exceptionOrNull() ?: return
            AdsLogger.warn("ads-metrics", "Publish failed, retrying in $interval ms", error)
            delay(interval.toLong())
            interval *= configuration.intervalMultiplier
            // A Retrofit Call runs only once, so each retry needs a clone.
            attempt = attempt.clone()
        }
        // The last attempt is outside runCatching, so its failure is thrown to the caller.
        send(attempt)
    }

    private suspend fun send(call: Call<Void>): Unit = suspendCoroutine { continuation ->
        call.enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) {
                    continuation.resume(Unit)
                } else {
                    // A non-2xx answer becomes an HttpException, so it is retried like a network
                    // failure.
                    continuation.resumeWithException(HttpException(response))
                }
            }

            override fun onFailure(call: Call<Void>, throwable: Throwable) {
                continuation.resumeWithException(throwable)
            }
        })
    }
}
