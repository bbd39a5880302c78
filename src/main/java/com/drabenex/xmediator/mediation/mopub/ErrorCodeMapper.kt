/*
 * Turns each MoPub error code into a string spelled the same as its constant name, so a failure
 * can be reported as plain text.
 */
package com.drabenex.xmediator.mediation.mopub

import com.mopub.mobileads.MoPubErrorCode

/**
 * Gives the same text as the enum constant's name through explicit branches; for example, NO_FILL
 * yields "NO_FILL".
 */
fun MoPubErrorCode.mapNameToString(): String {
    // The when is used as an expression with no else branch, so it must cover every constant. If
    // the library enum gains a constant, this stops compiling until a branch is added for it.
    return when (this) {
        MoPubErrorCode.AD_SUCCESS -> "AD_SUCCESS"
        MoPubErrorCode.UNSPECIFIED -> "UNSPECIFIED"
        MoPubErrorCode.NO_FILL -> "NO_FILL"
        MoPubErrorCode.WARMUP -> "WARMUP"
        MoPubErrorCode.SERVER_ERROR -> "SERVER_ERROR"
        MoPubErrorCode.INTERNAL_ERROR -> "INTERNAL_ERROR"
        MoPubErrorCode.RENDER_PROCESS_GONE_WITH_CRASH -> "RENDER_PROCESS_GONE_WITH_CRASH"
        MoPubErrorCode.RENDER_PROCESS_GONE_UNSPECIFIED -> "RENDER_PROCESS_GONE_UNSPECIFIED"
        MoPubErrorCode.CANCELLED -> "CANCELLED"
        MoPubErrorCode.MISSING_AD_UNIT_ID -> "MISSING_AD_UNIT_ID"
        MoPubErrorCode.NO_CONNECTION -> "NO_CONNECTION"
        MoPubErrorCode.ADAPTER_NOT_FOUND -> "ADAPTER_NOT_FOUND"
        MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR -> "ADAPTER_CONFIGURATION_ERROR"
        MoPubErrorCode.ADAPTER_INITIALIZATION_SUCCESS -> "ADAPTER_INITIALIZATION_SUCCESS"
        MoPubErrorCode.EXPIRED -> "EXPIRED"
        MoPubErrorCode.DO_NOT_TRACK -> "DO_NOT_TRACK"
        MoPubErrorCode.VIDEO_PLAYBACK_ERROR -> "VIDEO_PLAYBACK_ERROR"
        MoPubErrorCode.NETWORK_TIMEOUT -> "NETWORK_TIMEOUT"
        MoPubErrorCode.NETWORK_NO_FILL -> "NETWORK_NO_FILL"
        MoPubErrorCode.NETWORK_INVALID_STATE -> "NETWORK_INVALID_STATE"
        MoPubErrorCode.MRAID_LOAD_ERROR -> "MRAID_LOAD_ERROR"
        MoPubErrorCode.VIDEO_CACHE_ERROR -> "VIDEO_CACHE_ERROR"
        MoPubErrorCode.VIDEO_DOWNLOAD_ERROR -> "VIDEO_DOWNLOAD_ERROR"
        MoPubErrorCode.GDPR_DOES_NOT_APPLY -> "GDPR_DOES_NOT_APPLY"
        MoPubErrorCode.REWARDED_CURRENCIES_PARSING_ERROR -> "REWARDED_CURRENCIES_PARSING_ERROR"
        MoPubErrorCode.REWARD_NOT_SELECTED -> "REWARD_NOT_SELECTED"
        MoPubErrorCode.VIDEO_NOT_AVAILABLE -> "VIDEO_NOT_AVAILABLE"
    }
}
