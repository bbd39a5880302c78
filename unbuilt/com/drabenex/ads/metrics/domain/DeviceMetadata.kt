/*
 * Exposes device facts for metrics, each read from its source on every property access instead of
 * being cached. The advertising id comes from a supplier, so ifa stays empty until the shared
 * lookup finishes. fromContext wires that supplier together with a connection retriever built from
 * the context.
 */
package com.drabenex.ads.metrics.domain

import android.content.Context

import com.drabenex.ads.core.device.ConnectionInfoRetriever
import com.drabenex.ads.core.device.ConnectionType
import com.drabenex.ads.core.device.DeviceInformationRetriever

import kotlinx.coroutines.ExperimentalCoroutinesApi

class DeviceMetadata(
        private val ifaSupplier: () -> String,
        private val connectionInfoRetriever: ConnectionInfoRetriever
) {

    private val deviceInformationRetriever = DeviceInformationRetriever()

    val ifa: String
        get() = ifaSupplier.invoke()
    val model: String
        get() = deviceInformationRetriever.model()
    val maker: String
        get() = deviceInformationRetriever.maker()
    val hardwareVersion: String
        get() = deviceInformationRetriever.hardwareVersion()
    val operatingSystemVersion: String
        get() = deviceInformationRetriever.operatingSystemVersion()
    val connectionType: ConnectionType
        get() = connectionInfoRetriever.getConnectionType()

    companion object {

        // A single retriever is shared by all instances through the companion, so the guard in
        // fetchAdvertisingId keeps the lookup to one run across every fromContext call.
        private val advertisingIdRetriever by lazy { AdvertisingIdRetriever() }

        fun fromContext(context: Context) = DeviceMetadata(
            ifaSupplier = buildIfaSupplier(context),
            connectionInfoRetriever = buildConnectionRetriever(context)
        )

        @ExperimentalCoroutinesApi
        private fun buildIfaSupplier(context: Context): () -> String {
            advertisingIdRetriever.fetchAdvertisingId(context)
            return advertisingIdRetriever.getSupplier()
        }

        private fun buildConnectionRetriever(context: Context): ConnectionInfoRetriever {
            val connectionInfoRetriever = ConnectionInfoRetriever()
            // retrieve is called with the context before the retriever is handed to
            // DeviceMetadata.
            connectionInfoRetriever.retrieve(context)
            return connectionInfoRetriever
        }
    }
}
