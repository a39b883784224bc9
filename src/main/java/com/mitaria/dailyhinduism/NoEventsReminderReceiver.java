package com.mitaria.dailyhinduism;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.mitaria.dailyhinduism.utils.SavePreferences;

/**
 * Broadcast Receiver that updates the no events bar setting
 *
 */
public class NoEventsReminderReceiver extends BroadcastReceiver {

	/**
	 * updates the no events bar preference and broadcasts the change locally
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		// Clears the no-events-bar preference, then notifies in-process listeners on
		// com.mitaria.noeventsbar. The broadcast carries no extras.
		SavePreferences.updateNoEventsBar(context, false);
		Intent noEventsBarIntent = new Intent("com.mitaria.noeventsbar");
		LocalBroadcastManager.getInstance(context).sendBroadcast(noEventsBarIntent);
	}
}
