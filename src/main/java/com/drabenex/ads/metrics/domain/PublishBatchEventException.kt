package com.drabenex.ads.metrics.domain

/**
 * Wraps the failure that kept a batch of events from being published.
 */
class PublishBatchEventException(message: String?, cause: Throwable) : RuntimeException(message, cause)
