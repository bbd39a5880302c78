/*
 * Persists one value of type T as JSON under a fixed key in SimpleStore, so every instance shares
 * and overwrites the same entry.
 */
package com.drabenex.ads.metrics.infrastructure

import com.drabenex.ads.core.capping.domain.SimpleStore
import com.google.gson.Gson

internal class StoreWrapper<T : Any>(
    private val gson: Gson,
    private val simpleStore: SimpleStore,
    private val clazz: Class<T>
) {

    companion object {
        private const val KEY = "ad_metrics_config"
    }

    fun get(): T? = simpleStore.get(KEY)?.toValue()

    private fun String?.toValue() = gson.fromJson(this, clazz)

    fun put(conf: T) {
        simpleStore.set(KEY, gson.toJson(conf))
    }
}
