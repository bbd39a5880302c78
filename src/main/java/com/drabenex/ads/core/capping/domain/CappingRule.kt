/*
 * Holds a capping rule's trigger and target sets, the allowed count and the reset period in
 * seconds.
 */
package com.drabenex.ads.core.capping.domain

class CappingRule(
    val triggers: Set<String>,
    val targets: Set<String>,
    @Suppress("MemberVisibilityCanBePrivate") val amount: Int,
    val resetPeriod: Int
) {
    /**
     * A rule passes while the count is below amount; with amount 3, counts 0 to 2 pass and 3
     * fails.
     */
    fun test(currentAmount: Int) = currentAmount < amount

    /**
     * amount is left out of equality and hashing, so rules that differ only in their limit compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CappingRule

        if (triggers != other.triggers) return false
        if (targets != other.targets) return false
        if (resetPeriod != other.resetPeriod) return false

        return true
    }

    override fun hashCode(): Int {
        var result = triggers.hashCode()
        result = 31 * result + targets.hashCode()
        result = 31 * result + resetPeriod
        return result
    }
}
