/*
 * Turns one WaterfallResult into an ordered map of tracking properties. The "tried" list is the
 * failures in order followed by the winner, if there is one; the raw list adds the unused networks
 * after these. Most properties are derived from these two lists or from the winner. Keys whose
 * value is null are left out, so a run with no winner has no winner-specific keys, while
 * list-valued keys and "latency" are always present.
 */
package com.drabenex.ads.core.space.domain.tracking.waterfall

class WaterfallTrackingService(private val result: WaterfallResult) {

    fun trackProperties(): Map<String, Any> {

        // LinkedHashMap keeps keys in the order they are set below.
        val properties = LinkedHashMap<String, Any>()

        properties.setIfNotNull("waterfall", triedNetworksNames())
        properties.setIfNotNull("waterfall_raw", networksNames())
        properties.setIfNotNull("waterfall_latency", triedNetworksLatencies())
        // An empty tried list sums to 0.0, so this key is always set.
        properties.setIfNotNull("latency", triedNetworksLatencies().sum().toFloat())
        // With two failures and a winner, the position is 3.
        properties.setIfNotNull("waterfall_position", findWinningNetworkPosition())
        // Tried names [A, B, A] with winner A give 2, since the winner counts itself.
        properties.setIfNotNull("waterfall_network_position", findWinningNetworkRepeatedCount())
        properties.setIfNotNull("estimated_ecpm", findWinningNetwork()?.ecpm)
        properties.setIfNotNull("waterfall_network_latency", findWinningNetwork()?.latency?.toFloat())
        properties.setIfNotNull("network", findWinningNetwork()?.name)
        properties.setIfNotNull("network_raw", findWinningNetwork()?.classname)
        // These error lists have one entry per failure, in failure order, so they line up with the
        // start of "waterfall".
        properties.setIfNotNull("waterfall_mediation_error", findMediationErrors())
        properties.setIfNotNull("waterfall_network_error", findNetworkErrors())

        return properties
    }

    private fun findMediationErrors(): List<String> =
            result.failures.map { it.error?.name?.value ?: "-" }

    private fun findNetworkErrors(): List<String> =
            result.failures.map {

                val adapter = it.adapterName
                val networkCode = it.error?.networkCode
                val networkError = it.error?.networkErrorName

                when {

                    // For example, adapter "x" with code 3 and error "y" gives "x_3_y", and with
                    // neither set it gives "-".
                    networkCode != null && networkError != null -> "${adapter}_${networkCode}_${networkError}"
                    networkCode != null -> "${adapter}_${networkCode}"
                    networkError != null -> "${adapter}_${networkError}"
                    else -> "-"
                }

            }


    private fun triedNetworksNames(): List<String> =
            triedNetworks().map { it.name }

    /**
     * Each call builds a fresh copy, so adding the winner never changes result.failures.
     */
    private fun triedNetworks(): MutableList<WaterfallNetwork> {
        val tried = result.failures.toMutableList()
        findWinningNetwork()?.let { tried.add(it) }
        return tried
    }

    private fun networksNames(): List<String> =
            allNetworks().map { it.name }

    /**
     * Unused networks are placed after the tried ones.
     */
    private fun allNetworks(): List<WaterfallNetwork> =
            triedNetworks() + result.unused

    private fun triedNetworksLatencies(): List<Double> =
            triedNetworks().map { it.latency }

    private fun findWinningNetworkPosition(): Int? {
        val network = findWinningNetwork()
        return if (network != null) {
            triedNetworks().size
        } else null
    }

    private fun findWinningNetworkRepeatedCount(): Int? {
        return findWinningNetwork()?.let { findNetworkRepeatedCount(it) }
    }

    private fun findWinningNetwork(): WaterfallNetwork? {
        return result.success
    }

    /**
     * Networks are matched by name only, so different networks sharing a name are counted
     * together.
     */
    private fun findNetworkRepeatedCount(network: WaterfallNetwork): Int =
            triedNetworksNames().filter { it == network.name }.size

}

/**
 * A null value leaves the map untouched and never overwrites an existing key.
 */
private fun <K, V : Any> MutableMap<K, V>.setIfNotNull(key: K, value: V?) {
    if (value != null) {
        put(key, value)
    }
}
