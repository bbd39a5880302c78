/*
 * Supplies user properties that describe the device: a fixed platform code, the ifa value from
 * DeviceMetadata, and a short code for the connection type.
 */
package com.drabenex.ads.metrics.infrastructure

import com.drabenex.ads.core.device.ConnectionType
import com.drabenex.ads.metrics.domain.DeviceMetadata
import com.drabenex.ads.metrics.domain.UserPropertiesSupplier

class DevicePropertiesSupplier(
    private val deviceMetadata: DeviceMetadata
) : UserPropertiesSupplier {
    /**
     * Builds a new map on each call and reads deviceMetadata at that moment.
     */
    override suspend fun invoke(): Map<String, String> =
        mapOf(
            "platform" to "a",
            "ifa" to deviceMetadata.ifa,
            "connection" to toPropertyValue(deviceMetadata.connectionType)
        )

    /**
     * Maps each ConnectionType to a compact code, so WIFI gives "w" and FOUR_G gives "4g". Because
     * this when is an exhaustive expression, adding a constant without a matching branch fails to
     * compile.
     */
    private fun toPropertyValue(connectionType: ConnectionType): String = when (connectionType) {
        ConnectionType.UNKNOWN -> "u"
        ConnectionType.WIFI -> "w"
        ConnectionType.MOBILE -> "m"
        ConnectionType.TWO_G -> "2g"
        ConnectionType.THREE_G -> "3g"
        ConnectionType.FOUR_G -> "4g"
    }
}
