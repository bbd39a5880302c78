/*
 * Holds a display count together with the reset policy that decides when the count drops back to
 * zero. check only previews a due reset: it zeroes the count and calls onReset without moving the
 * policy's window. shown commits the reset first and then counts the show.
 */
package com.drabenex.ads.core.capping.domain

class AdDisplayMetric(amount: Int, @Suppress("MemberVisibilityCanBePrivate") val resetPolicy: ResetPolicy) {
    var amount = amount
        private set

    fun check(currentTime: Long, onReset: () -> Unit) {
        resetPolicy.check(currentTime, true) {
            amount = 0
            onReset.invoke()
        }
    }

    fun shown(currentTime: Long) {
        resetPolicy.check(currentTime, false) { amount = 0 }
        amount += 1
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AdDisplayMetric

        if (resetPolicy != other.resetPolicy) return false
        if (amount != other.amount) return false

        return true
    }

    override fun hashCode(): Int {
        var result = resetPolicy.hashCode()
        result = 31 * result + amount
        return result
    }

    override fun toString() = "($amount : $resetPolicy)"
}
