/*
 * Reads device model, manufacturer and hardware from Build, and pads the OS release to three
 * version parts.
 */
package com.drabenex.ads.google.dfp.prebid.richaudience.deviceinfo

import android.os.Build

class DeviceInformationRetriever {

    fun model(): String = Build.MODEL

    fun maker(): String = Build.MANUFACTURER

    fun operatingSystemVersion() = VersionFormatter(Build.VERSION.RELEASE).format()

    fun hardwareVersion(): String = Build.HARDWARE

}
