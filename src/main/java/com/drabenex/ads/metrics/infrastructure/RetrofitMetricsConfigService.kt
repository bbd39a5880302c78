/*
 * Implements MetricsConfigService by turning Retrofit's callback-based call into a suspend
 * function. get delegates to getMetricsConfiguration, which suspends the coroutine and enqueues
 * the call. The callback then resumes the coroutine with the mapped domain config or with an
 * exception.
 */
package com.drabenex.ads.metrics.infrastructure

import com.drabenex.ads.metrics.domain.MetricsClientConfig
import com.drabenex.ads.metrics.domain.MetricsConfigService
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RetrofitMetricsConfigService(private val configClient: MetricsConfigClient) :
    MetricsConfigService {

    override suspend fun get(): MetricsClientConfig {
        return getMetricsConfiguration()
    }

    /**
     * Each invocation asks the client for a fresh Call, because a Retrofit Call can be executed
     * only once.
     */
    suspend fun getMetricsConfiguration(): MetricsClientConfig = suspendCoroutine { cont ->
        enqueue(configClient.get(), cont)
    }

    private fun enqueue(
        call: Call<MetricsClientConfigRepresentation>,
        continuation: Continuation<MetricsClientConfig>
    ) {

        call.enqueue(object : Callback<MetricsClientConfigRepresentation> {
            override fun onResponse(
                call: Call<MetricsClientConfigRepresentation>,
                response: Response<MetricsClientConfigRepresentation>
            ) {
                if (response.isSuccessful) {
                    continuation.resume(response.body()!!.toMetricsConfig())
                } else {
                    // Non-2xx status codes arrive here rather than in onFailure, and the error
                    // body is not read.
                    continuation.resumeWithException(RuntimeException("Not successful"))
                }
            }

            override fun onFailure(
                call: Call<MetricsClientConfigRepresentation>,
                t: Throwable
            ) {
                // Network and conversion errors arrive here and are rethrown at the suspension
                // point.
                continuation.resumeWithException(t)
            }
        })
    }
}
