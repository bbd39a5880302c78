/*
 * Wraps a millisecond count in a value type that can only be created through ZERO or
 * fromMilliseconds, is compared and hashed by that count alone, and supports subtraction into a
 * new Duration.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities

class Duration private constructor(
    private val milliseconds: Long
) {

    companion object {
        val ZERO = Duration(0)

        fun fromMilliseconds(milliseconds: Long) = Duration(milliseconds)
    }

    fun inMilliseconds() = milliseconds
    /**
     * Returns fractional seconds; for example, 1500 ms gives 1.5.
     */
    fun inSeconds() = milliseconds.toDouble() / 1000

    /**
     * The result is not clamped, so 500 ms minus 1500 ms gives -1000 ms.
     */
    operator fun minus(other: Duration) = fromMilliseconds(milliseconds - other.milliseconds)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Duration

        if (milliseconds != other.milliseconds) return false

        return true
    }

    override fun hashCode(): Int {
        return milliseconds.hashCode()
    }
}
