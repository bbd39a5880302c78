/*
 * Builds a Retrofit implementation of AdManagerRetrofitClient whose calls go to the supplied host
 * through the given interceptor, with Gson bodies and RxJava 2 return types.
 */
package com.drabenex.ads.manager

import com.drabenex.ads.manager.infrastructure.protocol.AdManagerRetrofitClient
import com.google.gson.GsonBuilder
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object AdManagerRetrofitFactory {

    fun createClient(clazz: Class<AdManagerRetrofitClient>, interceptor: Interceptor,
                     hostSupplier: HostSupplier): AdManagerRetrofitClient {
        return Retrofit.Builder()
            .baseUrl(hostSupplier.host)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(provideHttpClient(interceptor))
            .build()
                .create(clazz)
    }

    private fun provideHttpClient(interceptor: Interceptor): OkHttpClient {
        // Each call builds a new client holding only this interceptor.
        return OkHttpClient.Builder().addInterceptor(interceptor).build()
    }

}
