/*
 * Forwards a broadcast that carries a "reminder_msg" extra to RemindService, copying all of the
 * broadcast's extras onto the service intent; broadcasts without that extra are only logged.
 */
package com.dradario.lib.remind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class RemindReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("LOG_TAG", "RECEIVER onReceive");

		Intent serviceIntent = new Intent(context, RemindService.class);
		if (intent.hasExtra("reminder_msg")) {
			Log.d("LOG_TAG", "RECEIVER:: " + intent.getStringExtra("reminder_msg"));
			serviceIntent.putExtras(intent);
			context.startService(serviceIntent);
		}
	}

}
