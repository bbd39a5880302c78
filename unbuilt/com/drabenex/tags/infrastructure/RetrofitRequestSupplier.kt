/*
 * Builds a TagsRetrofitClient implementation with Retrofit. It uses the host supplier's URL as the
 * base, Gson for bodies, and the injected OkHttp client. Each call creates a new Retrofit
 * instance.
 */
package com.drabenex.tags.infrastructure

import com.drabenex.ads.manager.HostSupplier
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitRequestSupplier(
    private val tagsHostSupplier: HostSupplier,
    private val httpClient: OkHttpClient = OkHttpClient()
) {

    fun createRequestClient(): TagsRetrofitClient = Retrofit.Builder()
        .baseUrl(tagsHostSupplier.host)
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
        .client(httpClient)
        .build()
        .create(TagsRetrofitClient::class.java)
}
