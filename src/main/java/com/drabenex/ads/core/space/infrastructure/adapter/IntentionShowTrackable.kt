/*
 * Contract for an object that can record that a show was intended.
 */
package com.drabenex.ads.core.space.infrastructure.adapter

interface IntentionShowTrackable {
    fun trackIntentionShow()
}
