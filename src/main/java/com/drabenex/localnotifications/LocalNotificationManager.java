/*
 * Schedules, shows and cancels local notifications for the Unity player. scheduleLocalNotification
 * packs the notification fields into an intent for LocalNotificationReceiver and sets an alarm for
 * it. When the alarm fires, the receiver calls createLocalNotification on the shared instance. A
 * request-code counter kept in shared preferences gives each alarm its own PendingIntent, and
 * cancelAllLocalNotifications walks those codes to cancel them. Channel id and title live only in
 * instance fields, which start as "default".
 */
package com.drabenex.localnotifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.unity3d.player.UnityPlayer;

import java.util.Random;

import me.leolin.shortcutbadger.ShortcutBadger;

public class LocalNotificationManager
{
	public static String TAG = "Unity";

	/**
	 * Created lazily by getInstance. The receiver reaches the manager through it, so channel
	 * settings made earlier on that instance apply to the notifications it builds.
	 */
	protected static LocalNotificationManager instance;
	protected Random random;
	public String channelTitle;
	public String channelId;

	public static LocalNotificationManager getInstance() {
		if (instance == null) {
			instance = new LocalNotificationManager();
		}
		return instance;
	}

	public LocalNotificationManager() {
		super();
		channelTitle = "default";
		channelId = "default";
		random = new Random();
	}

	/**
	 * The preferences file is named after the app's package. The request-code counter is stored
	 * there under "notification.requestCode".
	 */
	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	private int getRequestCode(Context context) {
		SharedPreferences settings = getPreferences(context);
		return settings.getInt("notification.requestCode", 0);
	}

	private void setRequestCode(Context context, int requestCode) {
		SharedPreferences settings = getPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("notification.requestCode", requestCode);
		editor.commit();
	}

	/**
	 * time is wall-clock milliseconds, used as the alarm trigger and later as the notification's
	 * "when" timestamp. Any exception is logged and nothing is rethrown.
	 */
	public void scheduleLocalNotification(long time, String title, String message, String ticker, String smallIconName, String largeIconName, String soundName, String payload, int badge)
	{
		try
		{
			Activity activity = UnityPlayer.currentActivity;
			Context context = activity.getBaseContext();

			Intent intent = new Intent(context, LocalNotificationReceiver.class);
			intent.putExtra("time", time);
			intent.putExtra("title", title);
			intent.putExtra("message", message);
			intent.putExtra("ticker", ticker);
			intent.putExtra("smallImageName", smallIconName);
			intent.putExtra("largeImageName", largeIconName);
			intent.putExtra("soundName", soundName);
			intent.putExtra("payload", payload);
			intent.putExtra("badge", badge);

			// The current counter value is used as the request code so this alarm does not replace
			// a pending one. FLAG_CANCEL_CURRENT drops any older PendingIntent with the same code.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, getRequestCode(context), intent, PendingIntent.FLAG_CANCEL_CURRENT);

			AlarmManager alarmService = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Both branches use wall-clock time in milliseconds.
				alarmService.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
			} else {
				alarmService.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
			}

			// Advances the counter only after the alarm is set. For example, after three schedules
			// the codes 0, 1 and 2 are in use and the stored value is 3.
			setRequestCode(context, getRequestCode(context)+1);

			Log.e(LocalNotificationManager.TAG, "Scheduling local notification");
		}
		catch(Exception e)
		{
			Log.e(LocalNotificationManager.TAG, "Error scheduling local notification", e);
		}
	}

	/**
	 * Removes notifications already shown and the launcher badge, but leaves pending alarms in
	 * place.
	 */
	public void clearLocalNotifications()
	{
		try
		{
			Activity activity = UnityPlayer.currentActivity;
			NotificationManager manager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancelAll();
		}
		catch(Exception e)
		{
			Log.e(LocalNotificationManager.TAG, "Error clearing local notifications", e);
		}

    	// This runs in its own try block so the badge is still cleared if cancelling notifications
    	// threw.
    	try
		{
			Activity activity = UnityPlayer.currentActivity;
			Context context = activity.getBaseContext();
			ShortcutBadger.removeCount(context);
		}
		catch(Exception e)
		{
			Log.e(LocalNotificationManager.TAG, "Error removing badge count", e);
		}
	}

	public void cancelAllLocalNotifications()
	{
		try
		{
			Activity activity = UnityPlayer.currentActivity;
			Context context = activity.getBaseContext();

			Intent intent = new Intent(context, LocalNotificationReceiver.class);
			AlarmManager alarmService = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);

			// Rebuilds an intent with the same receiver and each request code from 0 to count - 1.
			// Extras are not part of PendingIntent matching, so each rebuilt intent matches its
			// scheduled alarm.
			int notificationCount = getRequestCode(context);
			for (int i = 0; i < notificationCount; i++) {
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				alarmService.cancel(pendingIntent);
			}
			// Reset so the next schedule starts from code 0 again.
			setRequestCode(context, 0);
		}
		catch(Exception e)
		{
			Log.e(LocalNotificationManager.TAG, "Error canceling all local notifications", e);
		}

    	try
		{
			Activity activity = UnityPlayer.currentActivity;
			Context context = activity.getBaseContext();
			ShortcutBadger.removeCount(context);
		}
		catch(Exception e)
		{
			Log.e(LocalNotificationManager.TAG, "Error removing badge count", e);
		}
	}

	/**
	 * Takes effect at the next createLocalNotification call, because initChannels reads the field
	 * there.
	 */
	public void setChannelTitle(String title)
	{
		channelTitle = title;
	}

	public void setChannelId(String id)
	{
		channelId = id;
	}

	/**
	 * Runs when an alarm fires. It builds and posts the notification, wakes the screen if it is
	 * off, then sets the badge count.
	 */
	public void createLocalNotification(Context context, long time, String title, String message, String ticker, String smallIconName, String largeIconName, String soundName, String payload, int badge)
	{
		try
		{
			Log.i(LocalNotificationManager.TAG, "Initializing channels");
			initChannels(context);
			Log.i(LocalNotificationManager.TAG, "Creating local notification");
			// The app's own launch intent, so tapping the notification opens the app.
			// getLaunchPayload later reads the payload extra back from it.
			Intent intentNotification = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			if (payload != null) {
				intentNotification.putExtra("payload", payload);
			}
			// The random id serves both as the notification id and as the PendingIntent request
			// code. Separate notifications then do not overwrite each other, which
			// FLAG_UPDATE_CURRENT would otherwise do to a matching intent's extras.
			int notificationId = random.nextInt();
			PendingIntent pendingIntentNotification = PendingIntent.getActivity(context, notificationId, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);
			// Falls back to "ic_launcher" and then "app_icon". If none of them exists the result
			// is 0 and the icon is not set.
			int smallIcon = getIcon(context, smallIconName, "ic_launcher", "app_icon");
			int largeIcon = getIcon(context, largeIconName, "ic_launcher", "app_icon");
			Uri sound = getSound(context, soundName);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setContentIntent(pendingIntentNotification);
			builder.setNumber(badge);
			builder.setWhen(time);
			builder.setAutoCancel(true);
			builder.setChannelId(channelId);
			
			if (title != null)
			{
				builder.setContentTitle(title);
			}
			if (message != null)
			{
				builder.setContentText(message);
				builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
			}
			if (ticker != null)
			{
				builder.setTicker(ticker);
			}
			if (smallIcon != 0)
			{
				builder.setSmallIcon(smallIcon);
			}
			if (largeIcon != 0)
			{
				builder.setLargeIcon(getBitmap(context, largeIcon));
			}
			// A null sound means the name was missing or had no raw resource, and then the system
			// default sound is used.
			if (sound != null)
			{
				builder.setSound(sound);
			}
			else
			{
				builder.setDefaults(Notification.DEFAULT_SOUND);
			}

			// Building notification
			Notification notification = builder.build();

			// Send notification
			NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(notificationId, notification);

			// Wake up Screen
			PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			// Both wake locks time out after 10 seconds, so they release themselves without an
			// explicit release call.
			if (!powerManager.isScreenOn())
			{
				PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock");
				wakeLock.acquire(10000);
				PowerManager.WakeLock wakeLockCpu = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
				wakeLockCpu.acquire(10000);
			}
		}
		catch(Exception e)
		{
			Log.e(LocalNotificationManager.TAG, "Error creating local notification", e);
		}

    	// Kept separate so the badge is still applied when building or posting the notification
    	// failed.
    	try
		{
		    ShortcutBadger.applyCount(context, badge);
		}
		catch(Exception e)
		{
			Log.e(LocalNotificationManager.TAG, "Error updated badge count", e);
		}
	}

	/**
	 * Channels exist only on Android O and later. Earlier versions return before any channel work.
	 */
	private void initChannels(Context context)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return;
		}
		
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationChannel channel = new NotificationChannel(channelId, channelTitle, NotificationManager.IMPORTANCE_DEFAULT);
		channel.setDescription(channelTitle);
		notificationManager.createNotificationChannel(channel);
	}

	public boolean areNotificationsEnabled()
	{
		Activity activity = UnityPlayer.currentActivity;
		Context context = activity.getBaseContext();
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}

	/**
	 * Returns the "payload" extra of the intent that started the current activity. It is null when
	 * there is no intent or no such extra.
	 */
	public String getLaunchPayload()
	{
		Activity activity = UnityPlayer.currentActivity;
		Intent intent = activity.getIntent();
		if (intent != null)
		{
			return intent.getStringExtra("payload");
		}
		return null;
	}

	/**
	 * Returns the first non-null name that resolves to a drawable in this package, or 0 if none
	 * does. For example, with candidates (null, "ic_launcher", "app_icon") the null is skipped and
	 * "ic_launcher" is tried next.
	 */
	private int getIcon(Context context, String... candidates) {
		Resources r = context.getResources();
		String packageName = context.getPackageName();
		for (String candidate : candidates)
		{
			if (candidate != null)
			{
				int id = r.getIdentifier(candidate, "drawable", packageName);
				if (id != 0)
				{
					return id;
				}
			}
		}
		return 0;
	}

	private Bitmap getBitmap(Context context, int id) {
		return BitmapFactory.decodeResource(context.getResources(), id);
	}

	private Uri getSound(Context context, String soundName) {
		Uri sound = null;

		if (soundName != null)
		{
			Resources r = context.getResources();
			String packageName = context.getPackageName();
			int soundId = r.getIdentifier(soundName, "raw", packageName);
			if(soundId != 0)
			{
				String soundPath = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + packageName + "/" + soundId;
				try
				{
					sound = Uri.parse(soundPath);
				}
				catch (Exception e)
				{
					sound = null;
				}
			}
		}

		return sound;
	}
}
