/*
 * Drives the library's Unity-facing calls, its activity listeners and an AdMob custom event the
 * way their hosts would, inside Robolectric's Android, and prints what comes back instead of
 * asserting. The single run method first starts the host activity, so UnityPlayer.currentActivity
 * is set before any Unity-facing call. It then schedules two local notifications, fires the
 * earliest alarm and reads the posted notifications, shows the rate dialog and round-trips a
 * stored value. Listeners and the custom event are created by reflection from class names, so
 * those classes need public no-argument constructors.
 */
package com.drabenex.example

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.drabenex.activity_listener_helper.AbstractDrabenexActivityListener
import com.drabenex.apprater.AppRater
import com.drabenex.localnotifications.LocalNotificationManager
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener
import com.q42.qlassified.QlassifiedUnityEntry
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Plays the hosts (Unity, the activity-listener host, the AdMob SDK; Robolectric is Android) and
 * prints what comes back. No test: it asserts nothing. Run: mvn -q test -Dtest=HostsExample
 */
@RunWith(RobolectricTestRunner::class)
class HostsExample {

    @Test
    fun run() {
        // Must come first: it installs the launcher activity and makes it Unity's current activity
        // before the notification and rating calls run.
        val activity = startUnityHost()

        // Unity: two notifications; Android delivers the first alarm.
        val notifications = LocalNotificationManager.getInstance()
        // The two notifications are due one second and one minute ahead, so their alarms are due
        // at different times.
        val now = System.currentTimeMillis()
        notifications.scheduleLocalNotification(now + 1000, "Daily gift", "Your gift is ready", "Gift!", "app_icon", null, null, "gift", 1)
        notifications.scheduleLocalNotification(now + 60000, "Come back", "We miss you", "Hey", null, null, null, "return", 2)
        // Robolectric's alarm manager shadow lists the alarms the scheduling calls set, without
        // real time passing.
        val alarms = shadowOf(activity.getSystemService(AlarmManager::class.java))
        println("alarms pending: ${alarms.scheduledAlarms.size}")
        alarms.fireAlarm(alarms.peekNextScheduledAlarm())
        // Runs on the main thread whatever work the fired alarm queued, before the posted
        // notifications are read.
        shadowOf(activity.mainLooper).idle()
        shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications.forEach {
            println("notification: ${it.extras.getString(Notification.EXTRA_TITLE)} / ${it.extras.getString(Notification.EXTRA_TEXT)}")
        }
        notifications.cancelAllLocalNotifications()
        // Comparing this count with the first shows whether cancelling also removed the alarms
        // still pending.
        println("alarms pending after cancel: ${alarms.scheduledAlarms.size}")

        // Unity: the rate prompt on its first call, and secure storage.
        AppRater(activity).apply { configureAppRater(1) }.showAppRateDialog("Enjoying it?", "Rate us", "Rate", "Later", "Never")
        // getLatestAlertDialog gives the last dialog Robolectric saw shown, so this prints the
        // rate prompt's title.
        println("dialog: ${shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title}")
        QlassifiedUnityEntry(activity).set("token", "s3cr3t")
        // A fresh entry reads the value back, so the print shows whether storage outlives the
        // object that wrote it.
        println("stored value: ${QlassifiedUnityEntry(activity).get("token")}")

        // The activity-listener host.
        for (name in listOf("com.drabenex.apprater.listener.AppRaterActivityListener",
                "com.drabenex.firebasemessaging.FirebaseMessagingActivityListener")) {
            // Each listener is built as the host builds it: looked up by name, created through the
            // no-argument constructor, then cast to the shared base.
            val listener = Class.forName(name).getDeclaredConstructor().newInstance() as AbstractDrabenexActivityListener
            listener.setContext(activity)
            listener.onNewIntent(Intent().putExtra("from", "push"))
        }
        // nextStartedService is null when no listener started a service, and the safe call then
        // prints null.
        println("started service action: ${shadowOf(activity).nextStartedService?.action}")

        // The AdMob SDK loads the custom event by its class name.
        val customEvent = Class.forName("com.drabenex.admob.ogury.OguryCustomEventInterstitial")
            .getDeclaredConstructor().newInstance() as CustomEventInterstitial
        // Prints each callback, so the output shows which load and show events the custom event
        // reports.
        val listener = object : CustomEventInterstitialListener {
            override fun onAdLoaded() = println("listener: loaded")
            override fun onAdFailedToLoad(errorCode: Int) = println("listener: failed $errorCode")
            override fun onAdOpened() = println("listener: opened")
            override fun onAdClosed() = println("listener: closed")
        }
        // Called in the order the SDK uses: request, then show, then destroy.
        customEvent.requestInterstitialAd(activity, listener, """{"apiKey": "key-1", "adUnitId": "unit-1"}""", null, Bundle())
        customEvent.showInterstitial()
        customEvent.onDestroy()
    }
}
