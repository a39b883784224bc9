package com.mitaria.dailyhinduism.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mitaria.dailyhinduism.beans.EventsBean;

import java.util.Calendar;
import java.util.List;

/**
 * Schedules and cancels the event notifications. Each event of the chosen period gets one alarm
 * at 08:00 local time on its day, aimed at EventNotificationReceiver. The alarm's request code is
 * the event id, so the same event always maps to the same alarm and can be cancelled later. Both
 * methods read the database and run off the main thread.
 */
public class EventNotificationUtility {

    /** Hour of the event day at which the notification is shown. */
    private static final int NOTIFICATION_HOUR = 8;

    /**
     * Sets the alarms for the coming week's or this month's events, as chosen in Settings. The
     * on/off flag ("notificationonOffPrefs") and the period ("NotificationPrefs", 1 weekly, 0
     * monthly) are int preferences in files of the same names; both default to 1. Nothing is set
     * while notifications are off, and events whose notification time has passed are skipped.
     */
    public static void scheduler(Context context) {
        int onOff = context.getSharedPreferences("notificationonOffPrefs", Context.MODE_PRIVATE)
                .getInt("notificationonOffPrefs", 1);
        if (onOff != 1) {
            return;
        }
        int period = context.getSharedPreferences("NotificationPrefs", Context.MODE_PRIVATE)
                .getInt("NotificationPrefs", 1);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (EventsBean event : getEvents(context, period)) {
            long fireTime = getFireTime(event.getEvent_date());
            if (fireTime <= System.currentTimeMillis()) {
                continue;
            }
            Intent intent = new Intent(context, EventNotificationReceiver.class);
            intent.putExtra(EventNotificationReceiver.EXTRA_EVENT_ID, event.getEvent_PKCalEvID());
            intent.putExtra(EventNotificationReceiver.EXTRA_EVENT_NAME, event.getEvent_Name());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    Integer.parseInt(event.getEvent_PKCalEvID()), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.set(AlarmManager.RTC_WAKEUP, fireTime, pendingIntent);
        }
    }

    /**
     * Cancels the alarms of the events of one period.
     *
     * @param flag 1 for the coming week's events, 0 for this month's
     */
    public static void cancelEventNotification(Context context, int flag) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (EventsBean event : getEvents(context, flag)) {
            Intent intent = new Intent(context, EventNotificationReceiver.class);
            // Extras play no part in matching, so the request code and the receiver find the alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    Integer.parseInt(event.getEvent_PKCalEvID()), intent,
                    PendingIntent.FLAG_NO_CREATE);
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            }
        }
    }

    /**
     * 1 gives the events of the seven days from today; any other value those of this month.
     */
    private static List<EventsBean> getEvents(Context context, int period) {
        DataHandler dataHandler = new DataHandler(context);
        if (period == 1) {
            return dataHandler.getAllWeekEvnts();
        }
        return dataHandler.getCurrentMonthsEvnts();
    }

    /**
     * The notification time, in milliseconds, of a "yyyy-MM-dd" event date.
     */
    private static long getFireTime(String eventDate) {
        String[] parts = eventDate.split("-");
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1,
                Integer.parseInt(parts[2]), NOTIFICATION_HOUR, 0, 0);
        return calendar.getTimeInMillis();
    }
}
