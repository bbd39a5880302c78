/*
 * Adds an Eter-Agent header with the given value to each request passing through this OkHttp
 * interceptor, then continues the chain.
 */
package com.drabenex.ads.manager

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

internal class EterAgentInterceptor(private val eterAgent: String) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .addHeader("Eter-Agent", eterAgent)
            .build()
        return chain.proceed(request)
    }
}
