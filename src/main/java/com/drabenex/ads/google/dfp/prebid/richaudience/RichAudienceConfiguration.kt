/*
 * Declares an empty singleton object that has no members or behaviour of its own.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience

object RichAudienceConfiguration
