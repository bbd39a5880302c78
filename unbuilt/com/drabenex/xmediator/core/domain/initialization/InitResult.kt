/*
 * Keeps outcomes in two separate lists: successful and failed NetworkInitResult values.
 */
package com.drabenex.xmediator.core.domain.initialization

data class InitResult(
    val successes: List<NetworkInitResult.Success>,
    val failures: List<NetworkInitResult.Failure>
)
