/*
 * One initialization entry: name, class name, test and verbose flags, and string parameters.
 */
package com.drabenex.xmediator.core.domain.initialization

data class InitConfiguration(
    val name: String,
    val classname: String,
    val test: Boolean,
    val verbose: Boolean,
    val params: Map<String, String>
)
