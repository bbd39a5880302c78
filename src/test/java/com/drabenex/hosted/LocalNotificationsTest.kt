/*
 * Checks LocalNotificationManager, a singleton that works through the current Unity activity, on a
 * host started by startUnityHost under Robolectric. Scheduling sets one AlarmManager alarm per
 * notification, with request codes counting from 0. Firing an alarm posts a notification with the
 * given texts, channel, icon, number and a tap intent to HostActivity that carries the payload,
 * and it sends a badge broadcast to the launcher. Cancelling removes the alarms and restarts the
 * count, clearing removes shown notifications, and without a current activity these calls schedule
 * nothing. A fake launcher with a badge receiver is installed before each test.
 */
package com.drabenex.hosted

import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import com.drabenex.ads.testserver.R
import com.drabenex.example.HostActivity
import com.drabenex.example.startUnityHost
import com.drabenex.localnotifications.LocalNotificationManager
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

@RunWith(RobolectricTestRunner::class)
class LocalNotificationsTest {

    private lateinit var activity: Activity
    /**
     * Fetched through getInstance on each use, and the tests never build their own manager.
     */
    private val manager get() = LocalNotificationManager.getInstance()
    /**
     * These are getters, so each access reads the services of the activity set in setUp.
     */
    private val alarms get() = shadowOf(activity.getSystemService(AlarmManager::class.java))
    private val shown get() = shadowOf(activity.getSystemService(NotificationManager::class.java))

    @Before
    fun setUp() {
        // The manager works through this activity, as the last test shows by clearing
        // UnityPlayer.currentActivity.
        activity = startUnityHost()
        installLauncherThatCountsBadges()
    }

    @Test
    fun deliveredAlarmPostsTheScheduledNotificationAndAppliesTheBadge() {
        manager.setChannelId("gifts")
        manager.setChannelTitle("Gifts")
        // The arguments are trigger time, title, message, ticker, icon name, two nulls, payload
        // and badge number, and this icon name matches no drawable.
        manager.scheduleLocalNotification(5000, "Title", "Message", "Ticker", "missing_icon", null, null, "payload-1", 3)
        manager.scheduleLocalNotification(9000, "Later", "Later message", null, null, null, null, null, 0)

        val scheduled = alarms.scheduledAlarms.sortedBy { it.triggerAtMs }
        // Trigger times are passed through as given, 5000 and 9000 ms.
        assertEquals(listOf(5000L, 9000L), scheduled.map { it.triggerAtMs })
        // Request codes follow scheduling order from 0, so each alarm has its own pending intent.
        assertEquals(listOf(0, 1), scheduled.map { shadowOf(it.operation).requestCode })

        alarms.fireAlarm(scheduled[0])
        // The alarm's broadcast is handled on the main looper, and idling runs it before the
        // notification is read.
        shadowOf(activity.mainLooper).idle()

        val notification = shown.allNotifications.single()
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Message", notification.extras.getString(Notification.EXTRA_TEXT))
        // The message is also set as big text on the notification.
        assertEquals("Message", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        assertEquals("Ticker", notification.tickerText)
        assertEquals(3, notification.number)
        assertEquals("gifts", notification.channelId)
        assertEquals("Gifts", activity.getSystemService(NotificationManager::class.java).getNotificationChannel("gifts").name)
        // The unknown icon name falls back to the app icon.
        assertEquals(R.drawable.app_icon, notification.smallIcon.resId)
        val opened = shadowOf(notification.contentIntent).savedIntent
        assertEquals(HostActivity::class.java.name, opened.component!!.className)
        assertEquals("payload-1", opened.getStringExtra("payload"))

        // Takes the latest badge broadcast, whose badge_count is the 3 passed when scheduling.
        val badge = shadowOf(activity.application).broadcastIntents.last { it.action == BADGE_ACTION }
        assertEquals(3, badge.getIntExtra("badge_count", -1))
    }

    @Test
    fun cancelDropsEveryAlarmSinceTheLastCancelAndRestartsTheCount() {
        // Schedules two alarms at 1000 and 2000 ms, with codes 0 and 1.
        repeat(2) { manager.scheduleLocalNotification(1000L * (it + 1), "t", "m", null, null, null, null, null, 0) }
        manager.cancelAllLocalNotifications()
        assertTrue(alarms.scheduledAlarms.isEmpty())

        manager.scheduleLocalNotification(3000, "t", "m", null, null, null, null, null, 0)
        // After cancel the next alarm gets code 0 again, so the count restarts.
        assertEquals(0, shadowOf(alarms.scheduledAlarms.single().operation).requestCode)
    }

    @Test
    fun clearRemovesShownNotifications() {
        // createLocalNotification posts the notification at once, with no alarm.
        manager.createLocalNotification(activity, 0, "t", "m", null, null, null, null, null, 0)
        assertEquals(1, shown.allNotifications.size)
        manager.clearLocalNotifications()
        assertTrue(shown.allNotifications.isEmpty())
    }

    @Test
    fun eachNotificationOpensTheAppWithItsOwnPayload() {
        manager.createLocalNotification(activity, 0, "Daily gift", "m", null, null, null, null, "gift-1", 0)
        manager.createLocalNotification(activity, 0, "Come back", "m", null, null, null, null, "return-2", 0)
        // Two notifications posted one after another keep distinct payloads, so their tap intents
        // don't overwrite each other.
        assertEquals(mapOf("Daily gift" to "gift-1", "Come back" to "return-2"), shown.allNotifications.associate {
            it.extras.getString(Notification.EXTRA_TITLE) to shadowOf(it.contentIntent).savedIntent.getStringExtra("payload")
        })
    }

    @Test
    fun notificationStateAndLaunchPayloadComeFromTheCurrentActivity() {
        assertTrue(manager.areNotificationsEnabled())
        assertNull(manager.getLaunchPayload())
        // The payload is read from the current activity's intent on each call, so replacing the
        // intent changes the result.
        activity.intent = Intent().putExtra("payload", "opened-from-notification")
        assertEquals("opened-from-notification", manager.getLaunchPayload())
    }

    @Test
    fun withNoCurrentActivityScheduleClearAndCancelOnlyLog() {
        // With no current activity, schedule, clear and cancel return without throwing and set no
        // alarm.
        UnityPlayer.currentActivity = null
        manager.scheduleLocalNotification(1000, "t", "m", null, null, null, null, null, 0)
        manager.clearLocalNotifications()
        manager.cancelAllLocalNotifications()
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    /** The device's home app, which takes badge counts by broadcast. */
    private fun installLauncherThatCountsBadges() {
        val packageManager = shadowOf(activity.packageManager)
        val home = ComponentName("com.example.launcher", "com.example.launcher.Home")
        packageManager.addActivityIfNotPresent(home)
        packageManager.addIntentFilterForActivity(home, IntentFilter(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_HOME)
            addCategory(Intent.CATEGORY_DEFAULT)
        })
        val badges = ComponentName("com.example.launcher", "com.example.launcher.Badges")
        packageManager.addReceiverIfNotPresent(badges)
        // Only a receiver registered for this action gets the badge broadcast, and the home filter
        // above registers this package as a launcher.
        packageManager.addIntentFilterForReceiver(badges, IntentFilter(BADGE_ACTION))
        // Clears the alarms kept in static shadow state so each test starts with none.
        ShadowAlarmManager.reset()
    }

    private companion object {
        const val BADGE_ACTION = "android.intent.action.BADGE_COUNT_UPDATE"
    }
}
