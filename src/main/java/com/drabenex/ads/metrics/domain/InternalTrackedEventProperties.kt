/*
 * Property keys for event time, upload time and event id, visible only within this module.
 */
package com.drabenex.ads.metrics.domain

internal object InternalTrackedEventProperties {
    const val EventTimeProperty = "event_time"
    const val EventUploadTimeProperty = "event_upload_time"
    const val EventIdProperty = "event_id"
}
