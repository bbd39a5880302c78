/*
 * Distinguishes a socket timeout from every other HTTP call failure.
 */
package com.drabenex.xmediator.core.domain.initialization

sealed class HttpError {
    object SocketTimeout : HttpError()
    object Unexpected : HttpError()
}
