/*
 * String keys for feature toggles, held as compile-time constants so they can be used in
 * annotations and when branches. Each property name differs from the key text it holds, so search
 * by the string value when tracing where a key is set.
 */
package com.drabenex.ads.core.tag

object Toggles {
    const val adsMetricsEnabled: String = "is_ads_metrics_service_enabled"

    const val processorDefaultEnabled: String = "xmetrics_processor_default_enabled"

    const val dfpEmbeddedCacheDisabled: String = "dfp_embedded_cache_disabled"

    const val adMobNotAdapterInitEnabled: String = "admob_no_adapter_init_enabled"

    const val xmediatorEnabled: String = "xmediator_enabled"

    const val xMetricsProcessorEnabled: String = "xmetrics_processor_enabled"

    const val localTrackedEventsConfigEnabled: String = "local_events_tacker_config_enabled"

    const val adSpaceLifecycleRefactorEnabled: String = "ad_space_lifecycle_refactor_enabled"
}
