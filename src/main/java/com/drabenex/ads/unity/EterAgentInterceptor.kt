/*
 * Adds an Eter-Agent header to each request passing through, using the value given at
 * construction.
 */
package com.drabenex.ads.unity

import okhttp3.Interceptor
import okhttp3.Response

internal class EterAgentInterceptor(private val eterAgent: String): Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        val originalRequest = chain.request()
        // OkHttp's addHeader appends rather than replaces, so an Eter-Agent header already on the
        // request stays alongside this one.
        val updateRequest = originalRequest.newBuilder()
            .addHeader("Eter-Agent", eterAgent)
            .build()

        return chain.proceed(updateRequest)
    }
}
