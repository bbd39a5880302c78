/*
 * Builds a Retrofit implementation of AdManagerV2RetrofitClient the same way as the first factory:
 * the supplier's host as base URL, the given interceptor on a fresh OkHttpClient, Gson conversion
 * and RxJava 2 call adapters.
 */
package com.drabenex.ads.manager

import com.drabenex.ads.manager.infrastructure.protocol.AdManagerV2RetrofitClient
import com.google.gson.GsonBuilder
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object AdManagerRetrofitFactoryV2 {

    fun createClient(clazz: Class<AdManagerV2RetrofitClient>, interceptor: Interceptor,
                     hostSupplier: HostSupplier): AdManagerV2RetrofitClient {
        return Retrofit.Builder()
            .baseUrl(hostSupplier.getHost())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(provideHttpClient(interceptor))
            .build()
            .create(clazz)
    }

    private fun provideHttpClient(interceptor: Interceptor): OkHttpClient {
        // Each call builds a new OkHttpClient holding only this interceptor.
        return OkHttpClient.Builder().addInterceptor(interceptor).build()
    }

}
