/*
 * Resets a counter once a fixed number of seconds has passed since the last reset, comparing
 * millisecond timestamps.
 */
package com.drabenex.ads.core.capping.domain

class ResetByPeriodPolicy(
    @Suppress("MemberVisibilityCanBePrivate") val periodInSeconds: Int,
    lastResetTime: Long = 0L
) : ResetPolicy {
    var lastResetTime: Long = lastResetTime
        private set
    /**
     * Multiplying by a Long avoids Int overflow for large periods; 3600 becomes 3600000.
     */
    private val periodInMillis = periodInSeconds * 1000L

    /**
     * When simulate is true the reset is reported but lastResetTime is not moved, so a later real
     * check still fires.
     */
    override fun check(currentTime: Long, simulate: Boolean, onReset: () -> Unit) {
        if (currentTime - lastResetTime >= periodInMillis) {
            if (!simulate) lastResetTime = currentTime
            onReset()
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ResetByPeriodPolicy

        if (periodInSeconds != other.periodInSeconds) return false
        if (lastResetTime != other.lastResetTime) return false

        return true
    }

    fun expired(currentTime: Long) = currentTime - lastResetTime >= periodInMillis

    override fun hashCode() =
        periodInSeconds * 31 + lastResetTime.hashCode()

    override fun toString() = "ResetByPeriod(${periodInSeconds.toHumanReadableTime()})"

    /**
     * Splits a number of seconds into hours, minutes and seconds; 3725 gives 1h2m5s.
     */
    private fun Int.toHumanReadableTime(): String {
        val second = this % 60
        val minute = this / 60 % 60
        val hour = this / 3600
        return "${hour}h${minute}m${second}s"
    }
}
