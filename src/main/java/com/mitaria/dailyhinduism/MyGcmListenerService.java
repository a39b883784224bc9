package com.mitaria.dailyhinduism;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.mitaria.dailyhinduism.beans.ReminderBean;
import com.mitaria.dailyhinduism.utils.DataHandler;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Receives GCM downstream messages. Each one is stored as a reminder with alarm type 3, then
 * posted as a notification.
 */
public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";
    private DataHandler mDataSource;

    

	/**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        String title = data.getString("title");
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);

        // Topic and direct messages are handled the same way.
        if (from.startsWith("/topics/")) {
            // message received from some topic.
        } else {
            // normal downstream message.
        }

        long currentMillis = System.currentTimeMillis();
        
        // Local receive time in the form "yyyy-MM-dd HH:mm". addDetailsintoDatabase splits it at
        // the space into date and time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateString = dateFormat.format(new Date(currentMillis));
		
        addDetailsintoDatabase(dateString, message, title);

		sendNotification(message, title);
    }
    
    
    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param message GCM message received.
     */
    private void sendNotification(String message, String title) {
        /**
         * if the app process is running open the notification list,
         * otherwise open the calendar
         */
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);

        // The app counts as running if a process named exactly after the package is in the
        // foreground; this service runs in that process, so its being listed is not enough. A
        // tap then opens the notification list; otherwise it opens the calendar.
        boolean isRunning = false;
        List<ActivityManager.RunningAppProcessInfo> procInfoList = am.getRunningAppProcesses();
        for (int i = 0; i < procInfoList.size(); i++) {
          if (procInfoList.get(i).processName.equals("com.mitaria.dailyhinduism")
                  && procInfoList.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            isRunning = true;
            }
        }

        Intent intent;
        if (isRunning) {
            intent = new Intent(this, NotificationListActivity.class);
        } else {
            intent = new Intent(this, CalenderActivity.class);
        }

        // NEW_TASK is needed to start an activity from a service. CLEAR_TASK replaces any existing
        // task stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates it for each
        // message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /*Request code*/, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The fixed ID 0 means each new message replaces the previous notification instead of
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    private void addDetailsintoDatabase(String currentDateTime, String message, String title) {
        mDataSource = new DataHandler(this);

        ReminderBean reminder = new ReminderBean();
        String[] dateTimeArray = currentDateTime.split(" ");
        // With the fixed format there is always a space. The else branch would keep the whole
        // string as the date.
        if (dateTimeArray.length > 1) {
            reminder.setReminder_date(dateTimeArray[0]);
            reminder.setReminder_time(dateTimeArray[1]);
        }else {
            reminder.setReminder_date(currentDateTime);
        }

        reminder.setReminder_name(title);
        reminder.setEvent_name(message);
        reminder.setAlarm_type(3);

        //Save the reminder into the database
        mDataSource.addReminder(reminder);
    }

}
