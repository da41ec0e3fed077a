/*
 * Turns each start request that carries a "reminder_msg" extra into one notification that shows
 * the message and opens the app's launch activity when tapped. It then records in the app's
 * private preferences that a reminder was shown. Requests without the extra only stop the service.
 */
package com.dradario.lib.remind;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.dradario.android.advt.R;

public class RemindService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra("reminder_msg")) {
			String message = intent.getStringExtra("reminder_msg");
			Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
			// CLEAR_TOP together with SINGLE_TOP lets a running launch activity take the intent
			// instead of a new copy being stacked on top of it.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.putExtra("reminder_service", 0);
			// With request code 0 and FLAG_UPDATE_CURRENT, one PendingIntent is reused and its
			// extras are replaced each time.
			PendingIntent ip = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			// if user clicks notification, activity will be opened

			Intent ii = getPackageManager().getLaunchIntentForPackage(getPackageName());
			ii.putExtra("reminder_service", 0);

			Notification n = new NotificationCompat.Builder(this)
					.setSmallIcon(2130837550)
					.setContentTitle(getString(R.string.app_name))
					.setContentText(message)
					.setColor(0xFFFF9800)
					.setContentIntent(ip)
					.setAutoCancel(true)
					.build();

			NotificationManagerCompat notificationManager =
					NotificationManagerCompat.from(this);

			// Because the ID is fixed, each new reminder replaces the notification already shown
			// instead of adding another.
			int notificationID = 65537;

			// Issue the notification with the notification manager.
			notificationManager.notify(notificationID, n);

			Context ctx = getApplicationContext();
			SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("reminder_service", "yes");
			// commit writes synchronously, so the flag is stored before the service stops.
			editor.commit();
		}
		// Each start does its work at once, so the service stops after it and is not kept running.
		stopSelf(startId);
		return super.onStartCommand(intent, flags, startId);
	}


}
