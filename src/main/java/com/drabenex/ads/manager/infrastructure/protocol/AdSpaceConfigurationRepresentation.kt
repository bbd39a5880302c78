/*
 * Gson mapping of one ad space entry, with string identifiers and descriptors plus an optional
 * free-form map of extras.
 */
package com.drabenex.ads.manager.infrastructure.protocol

import com.google.gson.annotations.SerializedName

data class AdSpaceConfigurationRepresentation(
    @SerializedName("id")
    var id: String,
    @SerializedName("server")
    var server: String,
    @SerializedName("type")
    var type: String,
    @SerializedName("name")
    var name: String,
    @SerializedName("extras")
    var extras: Map<String, Any>?
)
