/*
 * Checks Unity-facing plugins on the started host activity under Robolectric: the AppRater prompt,
 * two activity listeners, and QlassifiedUnityEntry storage. showRatePrompt resets the dialog
 * shadow, asks a rater configured with 3 to show the prompt, and returns the dialog shown or null.
 * Clicking a button idles the main looper so the button's handler runs. Counts and choices carry
 * over between AppRater instances, so a fresh rater continues the same sequence.
 */
package com.drabenex.hosted

import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import com.drabenex.apprater.AppRater
import com.drabenex.apprater.listener.AppRaterActivityListener
import com.drabenex.example.startUnityHost
import com.drabenex.firebasemessaging.FirebaseMessagingActivityListener
import com.google.firebase.messaging.MessageForwardingService
import com.q42.qlassified.QlassifiedUnityEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class UnityPluginsTest {

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = startUnityHost()
    }

    /**
     * The default creates a new AppRater on each call, and the counts still add up across calls,
     * so they are kept outside the instance.
     */
    private fun showRatePrompt(rater: AppRater = AppRater(activity).apply { configureAppRater(3) }): AlertDialog? {
        // Without the reset, a dialog from an earlier call would be returned as if it were shown
        // now.
        ShadowAlertDialog.reset()
        rater.showAppRateDialog("Rate", "Like it?", "Rate now", "Later", "Never")
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    private fun AlertDialog.click(button: Int) {
        getButton(button).performClick()
        shadowOf(activity.mainLooper).idle()
    }

    @Test
    fun ratePromptShowsOnTheNthCallAndRateOpensTheStoreForGood() {
        // With configureAppRater(3) the first two calls show nothing and the third shows the
        // prompt.
        assertNull(showRatePrompt())
        assertNull(showRatePrompt())
        val dialog = showRatePrompt()!!
        assertEquals("Rate", shadowOf(dialog).title)
        assertEquals("Like it?", shadowOf(dialog).message)
        // The neutral button rates, the positive button means later, and the negative button means
        // never.
        assertEquals("Rate now", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).text)
        assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
        assertEquals("Never", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text)

        dialog.click(AlertDialog.BUTTON_NEUTRAL)
        // Rating opens the store's market URI for the app's package.
        assertEquals(Uri.parse("market://details?id=com.drabenex"), shadowOf(activity).nextStartedActivity.data)
        // After rating, the prompt never returns, which is checked over four more calls.
        repeat(4) { assertNull(showRatePrompt()) }
    }

    @Test
    fun rateFallsBackToTheWebPageWithoutAStoreApp() {
        // checkActivities makes a start fail when nothing resolves the intent. With only a browser
        // registered for http, the market URI has no handler and the web page is opened.
        shadowOf(activity.application).checkActivities(true)
        val browser = ComponentName("com.example.browser", "com.example.browser.Browser")
        shadowOf(activity.packageManager).addActivityIfNotPresent(browser)
        shadowOf(activity.packageManager).addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("http"); addCategory(Intent.CATEGORY_DEFAULT) })
        repeat(2) { showRatePrompt() }
        showRatePrompt()!!.click(AlertDialog.BUTTON_NEUTRAL)
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=com.drabenex"), shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun remindLaterBringsThePromptBackAsTheCountSaysAndNeverStopsIt() {
        val rater = AppRater(activity).apply { configureAppRater(3) }
        repeat(2) { showRatePrompt(rater) }
        // Later restarts the count: the next two calls give nothing and the third shows the prompt
        // again.
        showRatePrompt(rater)!!.click(AlertDialog.BUTTON_POSITIVE)
        assertNull(showRatePrompt(rater))
        assertNull(showRatePrompt(rater))
        showRatePrompt(rater)!!.click(AlertDialog.BUTTON_NEGATIVE)
        // Never stops the prompt for good, and neither choice starts an activity.
        repeat(4) { assertNull(showRatePrompt()) }
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun remindLaterIsRememberedAtTheNextLaunch() {
        repeat(2) { showRatePrompt() }
        // A later choice on one rater is remembered by the fresh rater created next, so the
        // following call shows nothing.
        showRatePrompt()!!.click(AlertDialog.BUTTON_POSITIVE)
        assertNull(showRatePrompt())
    }

    @Test
    fun activityListenersDoTheirJobsOnTheHostsCalls() {
        // Hands the listener the activity, as the host does.
        AppRaterActivityListener().setContext(activity)

        // An intent carrying google.message_id is forwarded to MessageForwardingService as a
        // RECEIVE intent with the same id.
        FirebaseMessagingActivityListener().onNewIntent(Intent().putExtra("google.message_id", "m-1"))
        val started = shadowOf(activity).nextStartedService
        assertEquals(MessageForwardingService::class.java.name, started.component!!.className)
        assertEquals("com.google.android.c2dm.intent.RECEIVE", started.action)
        assertEquals("m-1", started.getStringExtra("google.message_id"))
    }

    @Test
    fun secureStorageKeepsValuesAcrossEntriesUntilDeleted() {
        // Each call uses a new entry, so the value lives in storage reached through the context.
        assertTrue(QlassifiedUnityEntry(activity).set("token", "abc"))
        assertEquals("abc", QlassifiedUnityEntry(activity).get("token"))
        QlassifiedUnityEntry(activity).delete("token")
        // After delete, get returns an empty string, not null.
        assertEquals("", QlassifiedUnityEntry(activity).get("token"))
    }
}
