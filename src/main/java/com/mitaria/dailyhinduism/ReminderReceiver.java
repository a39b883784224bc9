/*
 * Runs when a scheduled reminder fires: it vibrates, plays the default notification sound (falling
 * back to the ringtone), shows a toast and posts a notification with the alarm text. When the
 * intent names an event that exists in DataHandler, tapping the notification opens
 * EventDetailsActivity for that event. It then deletes the reminder record, also removes the alarm
 * entry for auspicious-time reminders, and opens SnoozeDialogActivity for every other reminder.
 */
package com.mitaria.dailyhinduism;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.widget.Toast;

import com.mitaria.dailyhinduism.beans.EventsBean;
import com.mitaria.dailyhinduism.utils.DataHandler;

public class ReminderReceiver extends BroadcastReceiver {

    public Vibrator vibrator;
    Uri ringtoneUri;
    Ringtone ringTone;

    /**
     * Starts at once, then plays seven 250 ms pulses separated by 200 ms pauses; the 15 values are
     * a 0 ms delay followed by seven (250, 200) pairs.
     */
    long[] pattern = new long[]{0, 250, 200, 250, 200, 250, 200, 250, 200, 250, 200, 250, 200, 250, 200};

    public static final String EXTRA_ALARM_TEXT = "alarm_text";
    public static final String EXTRA_ALARM_ID = "alarm_id";
    public static final String EXTRA_REMINDER_ALARM_ID = "reminder_id";
    public static final String EXTRA_REMINDER_EVENT_ID = "event_id";
    public static final String EXTRA_IS_AUSPICIOUS_TIME = "is_auspicious";

    @Override
    public void onReceive(Context context, Intent alarmIntent) {

        String alarmText = alarmIntent.getStringExtra(EXTRA_ALARM_TEXT);
        // Missing extras default to 0 or false; each positive-id check below then skips its step.
        int reminderId = alarmIntent.getIntExtra(EXTRA_REMINDER_ALARM_ID, 0);
        long alarmId = alarmIntent.getLongExtra(EXTRA_ALARM_ID, 0);
        int eventId = alarmIntent.getIntExtra(EXTRA_REMINDER_EVENT_ID, 0);
        boolean isAuspiciousTime = alarmIntent.getBooleanExtra(EXTRA_IS_AUSPICIOUS_TIME, false);

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // 1st argument is the pattern array how long to vibrate and to wait
        // 2nd argument -1 means the pattern is not repeated
        vibrator.vibrate(pattern, -1);
        ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (ringtoneUri == null) {
            ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        }
        ringTone = RingtoneManager.getRingtone(context, ringtoneUri);
        ringTone.play();
        Toast.makeText(context, alarmText, Toast.LENGTH_LONG).show();
        Notification alarmNotification = new Notification(android.R.drawable.ic_popup_reminder, alarmText,
                System.currentTimeMillis());
        DataHandler mDataHandler = new DataHandler(context);
        if (eventId > 0) {
            EventsBean eventsBean = mDataHandler.getEventsBean(eventId);
            if (eventsBean != null) {
                Intent detailsIntent = new Intent(context, EventDetailsActivity.class);
                detailsIntent.putExtra("event_bean", eventsBean);
                detailsIntent.putExtra("launched_from_notification", true);
                detailsIntent.putExtra("type_id", 0);
                detailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                detailsIntent.setAction("ACTION_ALARM_RECEIVER");
                // The reminder id as request code keeps PendingIntents of different reminders
                // apart, and FLAG_UPDATE_CURRENT refreshes the extras when the same id fires
                // again.
                alarmNotification.contentIntent = PendingIntent.getActivity(context, reminderId, detailsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            }
        }

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted only for a positive alarm id, cast to int, and a later alarm
        // with the same id replaces it. Without a matching event the notification has no tap
        // action.
        if (alarmId > 0) {
            mNotificationManager.notify((int) alarmId, alarmNotification);
        }
        if (reminderId > 0) {
            // The reminder row is deleted after it fires, so each stored reminder fires once.
            mDataHandler.deleteSingleReminder(reminderId);
            if (isAuspiciousTime) {
                mDataHandler.removeAuspiciousTimeAlarm(reminderId);
            }
        }

        // Auspicious-time alarms skip the snooze dialog.
        if (!isAuspiciousTime) {
            Intent reminderSnoozeIntent = new Intent(context, SnoozeDialogActivity.class);
            // NEW_TASK is required because the activity is started from a receiver's context
            // rather than from an activity.
            reminderSnoozeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            reminderSnoozeIntent.putExtra(EXTRA_ALARM_TEXT, alarmText);
            context.startActivity(reminderSnoozeIntent);
        }
    }
}
