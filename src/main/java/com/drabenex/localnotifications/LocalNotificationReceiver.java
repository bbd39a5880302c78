/*
 * Receives the alarm broadcasts set by LocalNotificationManager.scheduleLocalNotification and
 * reads the extras back under the same keys. A missing time falls back to the current time, a
 * missing badge to 0, and missing strings stay null. Everything is then passed to the shared
 * manager's createLocalNotification to build and post the notification.
 */
package com.drabenex.localnotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocalNotificationReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		long time = intent.getLongExtra("time", System.currentTimeMillis());
		String title = intent.getStringExtra("title");
		String message = intent.getStringExtra("message");
		String ticker = intent.getStringExtra("ticker");
		String smallIconName = intent.getStringExtra("smallImageName");
		String largeIconName = intent.getStringExtra("largeImageName");
		String soundName = intent.getStringExtra("soundName");
		String payload = intent.getStringExtra("payload");
		int badge = intent.getIntExtra("badge", 0);

		LocalNotificationManager.getInstance().createLocalNotification(context, time, title, message, ticker, smallIconName, largeIconName, soundName, payload, badge);
	}
}
