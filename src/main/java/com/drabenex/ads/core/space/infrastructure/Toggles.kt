/*
 * Holds two process-wide feature switches as lambdas; both report false until a caller supplies a
 * new condition.
 */
package com.drabenex.ads.core.space.infrastructure

object Toggles {
    /**
     * Stored as a function, so each call evaluates the latest supplied condition.
     */
    var isFullscreenLifecycleAwareSpaceEnabled: () -> Boolean = { false }

    var isEmbeddedLifecycleAwareSpaceEnabled: () -> Boolean = { false }

    fun setIsFullscreenLifecycleAwareSpaceEnabled(value: () -> Boolean) {
        isFullscreenLifecycleAwareSpaceEnabled = value
    }

    fun setIsEmbeddedLifecycleAwareSpaceEnabled(value: () -> Boolean) {
        isEmbeddedLifecycleAwareSpaceEnabled = value
    }
}
