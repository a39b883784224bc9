/*
 * Shows a reminder's text with Snooze and Dismiss buttons, and closes at once if it was started
 * without extras. Dismiss just finishes. Snooze sets a wake-up alarm 300000 ms (5 minutes) ahead
 * that sends the same text to ReminderReceiver, then finishes.
 */
package com.mitaria.dailyhinduism;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaria.dailyhinduism.utils.ApplicationConstants;

public class SnoozeDialogActivity extends Activity
  implements View.OnClickListener {
	TextView mReminderText=null;
	Button mSnoozeButton;
	Button mDismissButton;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView; requesting one afterwards throws.
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.activity_snooze_dialog);
    Bundle extras = getIntent().getExtras();
    if (extras == null) {
      finish();
      return;
    }
    String reminderText = extras.getString("alarm_text");
    mSnoozeButton = (Button) findViewById(R.id.snooze);
    mDismissButton = (Button) findViewById(R.id.dismiss);
    mReminderText = (TextView) findViewById(R.id.reminder_text);
    mSnoozeButton.setOnClickListener(this);
    mDismissButton.setOnClickListener(this);
    mReminderText.setText(reminderText);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.dismiss:
        finish();
        break;
      case R.id.snooze:
        // Add 5 minutes to the alarm
        snoozeReminder(this);
        finish();
        break;
  }
}

private void snoozeReminder(final Context context){
	// now + 5 minutes
	AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    Intent i = new Intent(context, ReminderReceiver.class);
    i.putExtra("alarm_text", mReminderText.getText());
    // request code is the counter value before incrementing
    Integer requestCode = ApplicationConstants.notification;
    ApplicationConstants.notification++;
    PendingIntent pi = PendingIntent.getBroadcast(this, requestCode, i, 0);
    long mReminderTime= System.currentTimeMillis();
    // 300000 ms is 5 × 60 × 1000, that is 5 minutes after the current time.
    mReminderTime =  mReminderTime + 300000; //add 5mins
    Time mTime=new Time();
    mTime.set(mReminderTime);
    mgr.set(AlarmManager.RTC_WAKEUP, mReminderTime, pi);
    startService(i);
    Toast.makeText(context, getString(R.string.reminder_snooze_msg), Toast.LENGTH_SHORT).show();
}

}
