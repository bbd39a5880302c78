/*
 * Carries the test and verbose flags that the repository copies into its outgoing request DTO.
 */
package com.drabenex.xmediator.core.domain.initialization

data class InitRequest(
    val test: Boolean,
    val verbose: Boolean
)
