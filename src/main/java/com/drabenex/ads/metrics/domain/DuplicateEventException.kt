/*
 * Unchecked exception that requires a cause, while its message may be null.
 */
package com.drabenex.ads.metrics.domain

class DuplicateEventException(message: String?, cause: Throwable) : RuntimeException(message, cause)
