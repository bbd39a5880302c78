/*
 * Adapter configuration with no ad space name; extras default to empty.
 */
package com.drabenex.ads.core.config.domain

data class BasicAdAdapterConfiguration(
    override val server: String,
    override val id: String,
    override val type: String,
    override val extras: Map<String, String> = emptyMap()
) : AdAdapterConfiguration
