/*
 * Checks small Android helpers under Robolectric: the test-device id derived from ANDROID_ID, two
 * user-agent readers backed by the WebView, and the device information reader with its OS version
 * formatter.
 */
package com.drabenex.utilities

import android.os.Looper
import android.provider.Settings
import com.drabenex.ads.core.device.UserAgentRetriever
import com.drabenex.ads.core.utils.TestDeviceInfo
import com.drabenex.ads.google.dfp.prebid.richaudience.deviceinfo.DeviceInformationRetriever
import com.drabenex.ads.google.dfp.prebid.richaudience.deviceinfo.VersionFormatter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowWebSettings
import com.drabenex.ads.google.dfp.prebid.richaudience.deviceinfo.UserAgentRetriever as DefaultUserAgentRetriever

@RunWith(RobolectricTestRunner::class)
class AndroidUtilitiesTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun testDeviceIdIsTheUpperCaseMd5OfTheAndroidId() {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "abc")
        // With ANDROID_ID set to abc, the id is this fixed 32-character upper-case hex string.
        assertEquals("90DAD17FCFF9DC007EECF3757E79146E", TestDeviceInfo(context).getDeviceId())
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, null)
        // With no ANDROID_ID the id is an empty string, not null.
        assertEquals("", TestDeviceInfo(context).getDeviceId())
    }

    @Test
    fun userAgentsComeFromTheWebView() {
        val retriever = UserAgentRetriever()
        // fetchUserAgent leaves its WebView work to the main looper, so the supplier returns an
        // empty string until that looper idles.
        retriever.fetchUserAgent(context)
        assertEquals("", retriever.supplier())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(android.webkit.WebView(context).settings.userAgentString, retriever.supplier())

        // DefaultUserAgentRetriever returns the WebSettings default user agent, with no looper
        // step needed.
        ShadowWebSettings.setDefaultUserAgent("Mozilla/5.0 (Linux; Android 15)")
        assertEquals("Mozilla/5.0 (Linux; Android 15)", DefaultUserAgentRetriever().retrieve(context))
    }

    @Test
    fun deviceInformationWithThreePartOsVersion() {
        ShadowBuild.setModel("Pixel 9")
        ShadowBuild.setManufacturer("Google")
        ShadowBuild.setHardware("tensor")
        // A one-part release of "9" is padded to three parts as 9.0.0.
        ShadowBuild.setVersionRelease("9")
        val device = DeviceInformationRetriever()
        assertEquals(listOf("Pixel 9", "Google", "tensor", "9.0.0"),
            listOf(device.model(), device.maker(), device.hardwareVersion(), device.operatingSystemVersion()))
        // A two-part version gains .0, and a version that already has three parts stays unchanged.
        assertEquals("8.1.0", VersionFormatter("8.1").format())
        assertEquals("10.0.1", VersionFormatter("10.0.1").format())
    }
}
