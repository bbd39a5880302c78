package com.drabenex.ads.manager

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

internal class EterAgentInterceptor(private val eterAgent: String) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val builder = request.newBuilder()
        // addHeader appends rather than replaces, so an existing Eter-Agent header would be sent
        // twice.
        builder.addHeader("Eter-Agent", this.eterAgent)
        request = builder.build()
        return chain.proceed(request)
    }
}
