package com.mitaria.dailyhinduism.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.mitaria.dailyhinduism.NotificationListActivity;
import com.mitaria.dailyhinduism.R;

/**
 * Runs when an event alarm set by EventNotificationUtility fires. It shows a notification naming
 * the event, whose tap opens the notification list, and marks the event as notified so the list
 * shows it from then on.
 */
public class EventNotificationReceiver extends BroadcastReceiver {

    public static final String EXTRA_EVENT_ID = "event_id";
    public static final String EXTRA_EVENT_NAME = "event_name";
    private static final String NOTIFICATION_TAG = "event";

    @Override
    public void onReceive(Context context, Intent intent) {
        String eventId = intent.getStringExtra(EXTRA_EVENT_ID);
        String eventName = intent.getStringExtra(EXTRA_EVENT_NAME);
        // The alarm's request code (the event id), also used as the notification id.
        int alarmId = Integer.parseInt(eventId);

        Intent listIntent = new Intent(context, NotificationListActivity.class);
        // NEW_TASK is needed because a receiver's Context is not an Activity.
        listIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, alarmId, listIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(eventName)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The tag keeps these ids apart from the reminder notifications, which use alarm ids.
        notificationManager.notify(NOTIFICATION_TAG, alarmId, notificationBuilder.build());

        new DataHandler(context).updateEventsNotifide(eventId, alarmId);
    }
}
