/*
 * Links each ad space event type to a tracking event name. isTriggeredBy decides whether an
 * incoming AdSpaceEvent matches an entry. createWith then builds the TrackedEvent, combining
 * caller-supplied custom properties with mediator, unit id, ad type and SDK version taken from the
 * adapter configuration.
 */
package com.drabenex.ads.core.space.domain.tracking

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdSpaceEventType.*
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import java.util.Locale

enum class TrackedEvents(val eventName: String, val triggeredBy: AdSpaceEventType) {
    AD_IMPRESSION("eter_ad_impression", IMPRESSION),
    AD_REQUEST("eter_ad_request", REQUESTED),
    AD_LOADED("eter_ad_loaded", LOADED),
    AD_FAILED("eter_ad_failed", FAILED_LOAD),
    AD_CLICKED("eter_ad_click", CLICK),
    AD_CLOSED("eter_ad_closed", CLOSED),
    AD_FAILED_SHOW("eter_ad_failed_show", FAILED_SHOW),
    AD_INTENTION_SHOW("eter_ad_intention_show", INTENTION_SHOW),
    AD_COMPLETED("eter_ad_completed", COMPLETED),
    AD_CANCELED("eter_ad_canceled", CANCELED),
    AD_SHOW("eter_ad_show", SHOW),
    AD_RELOCATED("eter_ad_relocated", RELOCATED),
    AD_PREBID("eter_ad_prebid", PREBID),
    AD_STATUS_READY("eter_ad_status_ready", STATUS_READY),
    AD_STATUS_NOT_READY("eter_ad_status_not_ready", STATUS_NOT_READY);

    fun isTriggeredBy(event: AdSpaceEvent) = event.has(triggeredBy)

    fun createWith(
        adAdapterConfiguration: AdAdapterConfiguration,
        customTrackingProperties: CustomTrackingProperties
    ): TrackedEvent {
        val properties = mutableMapOf<String, Any?>()

        // Custom properties are added first, so the fixed keys below overwrite any custom entry
        // with the same name. For example, a custom ad_type is replaced by the configuration's
        // type.
        properties.putAll(customTrackingProperties.get())
        properties["ad_mediator"] = adAdapterConfiguration.server
        properties["ad_unit_id"] = adAdapterConfiguration.id
        // Lowercasing with Locale.US keeps the result independent of the device locale, so
        // "BANNER" always becomes "banner".
        properties["ad_type"] = adAdapterConfiguration.type.toLowerCase(Locale.US)
        // The version is a literal in this method and is not read from build configuration.
        properties["sdk_version"] = "4.9.0"

        return TrackedEvent(eventName, properties)
    }
}
