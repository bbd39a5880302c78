/*
 * Publishes aggregated events over HTTP. It turns each Event into an EventRequest, attaches the
 * batch's single user-property map, and passes the resulting request call to IntervalRetry,
 * configured by PublisherConfiguration.
 */
package com.drabenex.ads.metrics.infrastructure

class AdsMetricsAggregatedEventsPublisher(
    private val httpClient: AdsMetricsRetrofitPublishClient,
    private val publisherConfiguration: PublisherConfiguration
) : AggregatedEventsPublisher {

    override suspend fun publish(aggregatedEvents: AggregatedEvents) {
        // Only name and properties are copied into each EventRequest.
        val events = aggregatedEvents.events.map { EventRequest(it.name, it.properties) }
        val userProperties = aggregatedEvents.userProperties
        val request = AggregatedEventsRequest(
            events,
            userProperties
        )

        // The Retrofit call object is built here without being sent, and IntervalRetry runs it
        // through execute().
        IntervalRetry(publisherConfiguration, httpClient.publish(request)).execute()
    }

}
