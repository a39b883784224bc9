/*
 * Drives the reminder screens end to end: adding a reminder from an event, validation on Done,
 * reminders for an event's timings, editing and deleting from the drawer's list, and what happens
 * when an alarm fires and is snoozed. Each check looks at three places: the toast, the alarms in
 * Robolectric's AlarmManager shadow that target ReminderReceiver, and the reminders DataHandler
 * has stored. open() builds the add screen with the same bean the event details screen sends.
 * addReminder() fills that screen like a user and presses Done, using pickTime() for the time
 * dialog. time() turns "yyyy-MM-dd HH:mm" text into epoch milliseconds, so expected trigger times
 * can be compared exactly.
 */
package com.mitaria.dailyhinduism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mitaria.dailyhinduism.adapter.RemindersListAdapter;
import com.mitaria.dailyhinduism.beans.EventsBean;
import com.mitaria.dailyhinduism.beans.ReminderBean;
import com.mitaria.dailyhinduism.utils.CalendarHelper;
import com.mitaria.dailyhinduism.utils.DataHandler;

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemindersTest extends AppTest {

    /**
     * Event ids in the local store, passed to event() to load the matching bean.
     */
    private static final int RAKSHA_BANDHAN = 3, DIWALI = 4, LOHRI = 8, GANESH_CHATURTHI = 9;

    @Test
    public void addFromAnEventSetsTheAlarmLessTheLeadStoresAndListsIt() throws Exception {
        firstRun();
        EventsBean event = event(RAKSHA_BANDHAN);
        // Spinner position 3 gives a 15-minute lead here: a reminder picked for 10:30 on the event
        // date must trigger at 10:15.
        AddReminderActivity add = addReminder(event, "Tie rakhi", 10, 30, 3);

        assertEquals(context.getString(R.string.alarm_set_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        List<ScheduledAlarm> alarms = reminderAlarms();
        assertEquals(1, alarms.size());
        // Both sides are epoch milliseconds; time() parses the expected value in the JVM's default
        // time zone.
        assertEquals(time(event.getEvent_date() + " 10:15"), alarms.get(0).getTriggerAtMs());
        assertEquals("Tie rakhi", Shadows.shadowOf(alarms.get(0).operation).getSavedIntent().getStringExtra("alarm_text"));

        // Opening the same event again lists its stored reminders in reminders_list.
        AddReminderActivity again = open(event);
        ListView list = (ListView) again.findViewById(R.id.reminders_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Tie rakhi", ((ReminderBean) list.getAdapter().getItem(0)).getReminder_name());
        DataHandler data = new DataHandler(context);
        // The store is checked by two lookups: rows by the numeric event id, and reminders by the
        // string id with -1 and "".
        assertEquals(1, data.getReminderRows(Integer.parseInt(event.getEvent_PKCalEvID())).size());
        assertEquals("Tie rakhi", data.getReminders(event.getEvent_PKCalEvID(), -1, "").get(0).getReminder_name());
    }

    @Test
    public void aRowShowsTheReminderAndItsPujaTimingOnTheReminderDate() {
        ReminderBean puja = new ReminderBean();
        // The reminder date is the day before the event date, so the checks show that both lines
        // of the row use the reminder date, not the event date.
        puja.setReminder_date("2030-03-07"); // the timing starts the evening before the event
        puja.setReminder_event_date("2030-03-08");
        puja.setReminder_time("18:10");
        puja.setAuspicious_start_time("18:10");
        puja.setAlarm_type(2);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The row is built straight from the adapter with a plain Activity, without the reminders
        // screen.
        View row = new RemindersListAdapter(screen, new ArrayList<>(Collections.singletonList(puja)), null, true, null)
                .getView(0, null, null);
        String day = new CalendarHelper().getGenericDateFormat("2030-03-07");
        assertEquals(context.getString(R.string.reminder_date_time, day, "18:10"),
                ((TextView) row.findViewById(R.id.reminder_date_time)).getText().toString());
        assertEquals(context.getString(R.string.reminder_puja_date_time, day, "18:10"),
                ((TextView) row.findViewById(R.id.reminder_event_puja_timing)).getText().toString());
    }

    @Test
    public void doneAsksForAMissingNameAndRefusesATimeAlreadyPast() {
        firstRun();
        AddReminderActivity add = open(event(LOHRI));
        // Done with an empty name shows an alert rather than a toast.
        add.findViewById(R.id.done).performClick();
        AlertDialog missing = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.error_missing_reminder_name_msg),
                Shadows.shadowOf(missing).getMessage().toString());

        // The rest of the test runs only if the event's midnight is more than a minute in the
        // past, so that 00:00 is a past time; for example, 30 seconds after midnight the
        // difference is 30000 ms and the test is skipped.
        Assume.assumeTrue(System.currentTimeMillis() - time(event(LOHRI).getEvent_date() + " 00:00") > 60000);
        missing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) add.findViewById(R.id.reminder_name)).setText("Bonfire");
        pickTime(add, 0, 0);
        add.findViewById(R.id.done).performClick();
        assertEquals(context.getString(R.string.alarm_set_failure), ShadowToast.getTextOfLatestToast());
        assertTrue(reminderAlarms().isEmpty());
        // A null result here means no reminder was stored.
        assertNull(new DataHandler(context).getReminders(null, 1, ""));
    }

    @Test
    public void aLeadThatEndsBeforeNowIsRefused() {
        firstRun();
        // Position 6 is a one-day lead, so 23:59 on the day before today's event is already past.
        // Position 7 below is a three-day lead, so its time falls two days ago.
        addReminder(event(LOHRI), "Bonfire", 23, 59, 6); // one day before today's event
        assertEquals(context.getString(R.string.alarm_set_failure), ShadowToast.getTextOfLatestToast());
        addReminder(event(GANESH_CHATURTHI), "Modak", 23, 59, 7); // three days before tomorrow's event
        assertEquals(context.getString(R.string.alarm_set_failure), ShadowToast.getTextOfLatestToast());
        assertTrue(reminderAlarms().isEmpty());
    }

    @Test
    public void aTimingsReminderAlarmsAtItsStartAndDisablesItsButton() throws Exception {
        firstRun();
        EventsBean event = event(DIWALI);
        Intent show = new Intent(context, EventDetailsActivity.class).putExtra("event_bean", event).putExtra("type_id", 0);
        EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class, show).setup().get();
        View button = details.findViewById(R.id.auspicious_btn);
        assertTrue(button.isEnabled());
        button.performClick();
        Intent started = Shadows.shadowOf(details).getNextStartedActivityForResult().intent;
        AddReminderActivity add = Robolectric.buildActivity(AddReminderActivity.class, started).setup().get();
        add.findViewById(R.id.done).performClick();

        assertEquals(context.getString(R.string.notification_set_successfully), ShadowToast.getTextOfLatestToast());
        List<ScheduledAlarm> alarms = reminderAlarms();
        assertEquals(1, alarms.size());
        // The alarm fires at the timing's 18:10 start on the event date and carries is_auspicious,
        // and the stored timing gets an alarm id greater than zero.
        assertEquals(time(event.getEvent_date() + " 18:10"), alarms.get(0).getTriggerAtMs());
        assertTrue(Shadows.shadowOf(alarms.get(0).operation).getSavedIntent().getBooleanExtra("is_auspicious", false));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(add).getResultCode());
        assertTrue(new DataHandler(context).getAuspiciousTimeForEvent(event.getEvent_PKCalEvID()).get(0).getAlarmId() > 0);

        // Once the details screen receives RESULT_OK, the timings button is disabled.
        Shadows.shadowOf(details).receiveResult(started, Activity.RESULT_OK, null);
        assertFalse(details.findViewById(R.id.auspicious_btn).isEnabled());
    }

    @Test
    public void theDrawersListEditsWithADiscardPromptAndDeletesCancellingTheAlarm() {
        Intent home = firstRun();
        addReminder(event(RAKSHA_BANDHAN), "Tie rakhi", 10, 30, 3);
        CalenderActivity calendar = Robolectric.buildActivity(CalenderActivity.class, home).setup().get();
        ListView drawer = (ListView) calendar.getFragmentManager().findFragmentById(R.id.fragment_drawer).getView();
        // The drawer's first item opens the reminders list.
        drawer.performItemClick(null, 0, 0);
        Intent toList = Shadows.shadowOf(calendar).getNextStartedActivity();
        RemindersListActivity list = Robolectric.buildActivity(RemindersListActivity.class, toList).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.reminders_list);
        assertEquals(1, rows.getAdapter().getCount());

        // The row is built once from the adapter, and its edit and delete buttons are used for
        // every step below.
        View row = rows.getAdapter().getView(0, null, rows);
        row.findViewById(R.id.edit_reminder).performClick();
        AddReminderActivity edit = Robolectric.buildActivity(AddReminderActivity.class,
                Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("Tie rakhi", ((EditText) edit.findViewById(R.id.reminder_name)).getText().toString());
        assertEquals(context.getString(R.string.update_reminder), ((TextView) edit.findViewById(R.id.done)).getText().toString());
        ((EditText) edit.findViewById(R.id.reminder_name)).setText("Buy rakhi");
        // Leaving after changing the name opens CustomDialogActivity for a result; option2 returns
        // RESULT_OK, and the edit screen finishes when it gets that result.
        edit.findViewById(R.id.back).performClick();
        Intent ask = Shadows.shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(CustomDialogActivity.class.getName(), ask.getComponent().getClassName());
        CustomDialogActivity dialog = Robolectric.buildActivity(CustomDialogActivity.class, ask).setup().get();
        dialog.findViewById(R.id.option2).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(dialog).getResultCode());
        Shadows.shadowOf(edit).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(edit.isFinishing());

        row.findViewById(R.id.edit_reminder).performClick(); // an edit that is saved moves the alarm
        edit = Robolectric.buildActivity(AddReminderActivity.class, Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
        pickTime(edit, 11, 0);
        edit.findViewById(R.id.done).performClick();
        // Saving a new time leaves exactly one reminder alarm, so the edit moves the alarm instead
        // of adding a second one.
        assertEquals(1, reminderAlarms().size());

        row.findViewById(R.id.delete_reminder).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled after the delete is confirmed, so its posted work runs before
        // the list, the alarms and the store are checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows.getAdapter().getCount());
        assertTrue(reminderAlarms().isEmpty());
        assertNull(new DataHandler(context).getReminders(null, 1, ""));
    }

    @Test
    public void aFiredReminderNotifiesOpensTheEventAndSnoozesFiveMinutes() {
        firstRun();
        addReminder(event(RAKSHA_BANDHAN), "Tie rakhi", 10, 30, 1);
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media source reports a 1000 ms duration so the shadow player can prepare it, and
        // each player created is recorded so the last one's state can be checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
        // fireAlarm sends the alarm's PendingIntent; the looper is then idled so the receiver's
        // work runs before the checks.
        Shadows.shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).fireAlarm(reminderAlarms().get(0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Once fired, the reminder has no alarm left and, as checked below, is gone from the
        // store.
        assertTrue(reminderAlarms().isEmpty());

        assertTrue(Shadows.shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        assertEquals("Tie rakhi", ShadowToast.getTextOfLatestToast());
        List<Notification> posted = Shadows.shadowOf((NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Intent open = Shadows.shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(EventDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Raksha Bandhan", ((EventsBean) open.getParcelableExtra("event_bean")).getEvent_Name());
        assertNull(new DataHandler(context).getReminders(null, 1, ""));

        // The receiver also starts SnoozeDialogActivity, and the start is recorded on the
        // application, not on an activity.
        Intent snoozeIntent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SnoozeDialogActivity.class.getName(), snoozeIntent.getComponent().getClassName());
        SnoozeDialogActivity snooze = Robolectric.buildActivity(SnoozeDialogActivity.class, snoozeIntent).setup().get();
        long before = System.currentTimeMillis();
        snooze.findViewById(R.id.snooze).performClick();
        assertEquals(context.getString(R.string.reminder_snooze_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(snooze.isFinishing());
        assertEquals(1, reminderAlarms().size());
        ScheduledAlarm again = reminderAlarms().get(0);
        // Snooze schedules one new alarm 5 minutes (300000 ms) after the click, allowing 5 s
        // either way, and it keeps the reminder's text.
        assertTrue(Math.abs(again.getTriggerAtMs() - before - 5 * 60 * 1000) < 5000);
        assertEquals("Tie rakhi", Shadows.shadowOf(again.operation).getSavedIntent().getStringExtra("alarm_text"));

        // A second dialog built from the same intent is dismissed; the snoozed alarm stays, so
        // dismiss does not cancel it.
        SnoozeDialogActivity dismiss = Robolectric.buildActivity(SnoozeDialogActivity.class, snoozeIntent).setup().get();
        dismiss.findViewById(R.id.dismiss).performClick();
        assertTrue(dismiss.isFinishing());
        assertEquals(1, reminderAlarms().size());

        addReminder(event(DIWALI), "Light diyas", 18, 0, 1); // a later reminder leaves the earlier one's tap on its event
        Shadows.shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).fireAlarm(reminderAlarms().get(1));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Light diyas", ShadowToast.getTextOfLatestToast());
        // posted still holds the list read before the second alarm fired; reading its first
        // content intent again shows it still opens Raksha Bandhan.
        open = Shadows.shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals("Raksha Bandhan", ((EventsBean) open.getParcelableExtra("event_bean")).getEvent_Name());
    }

    private EventsBean event(int id) {
        // Loads the event bean from the local store by its id.
        return new DataHandler(context).getEventsBean(id);
    }

    /** The bean EventDetailsActivity.addReminder sends for an event. */
    private AddReminderActivity open(EventsBean event) {
        ReminderBean bean = new ReminderBean();
        bean.set_event_id(event.getEvent_PKCalEvID());
        bean.setEvent_name(event.getEvent_Name());
        bean.setReminder_date(event.getEvent_date());
        bean.setReminder_event_date(event.getEvent_date());
        // The deity id must be numeric text; otherwise parseInt throws and the test fails here.
        bean.setDeity_id(Integer.parseInt(event.getEvent_deityid()));
        bean.setEventImageUrl(event.getEvent_image());
        Intent intent = new Intent(context, AddReminderActivity.class)
                .putExtra(AddReminderActivity.EXTRA_MAIN_REMINDER_BEAN, bean);
        return Robolectric.buildActivity(AddReminderActivity.class, intent).setup().get();
    }

    /** Fills the add screen as a user would: name, time from the picker, remind-before option; then Done. */
    private AddReminderActivity addReminder(EventsBean event, String name, int hour, int minute, int before) {
        AddReminderActivity add = open(event);
        ((EditText) add.findViewById(R.id.reminder_name)).setText(name);
        pickTime(add, hour, minute);
        ((Spinner) add.findViewById(R.id.remind_before)).setSelection(before);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.done).performClick();
        return add;
    }

    private static void pickTime(AddReminderActivity add, int hour, int minute) {
        // Clicking the time text opens a TimePickerDialog; its values are set, then OK delivers
        // them to the add screen.
        add.findViewById(R.id.set_time_text).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private List<ScheduledAlarm> reminderAlarms() {
        List<ScheduledAlarm> alarms = new ArrayList<>();
        // Only alarms whose PendingIntent targets ReminderReceiver are kept, so other alarms the
        // app schedules do not affect the counts; they stay in the order the shadow returns them.
        for (ScheduledAlarm a : Shadows.shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent i = a.operation == null ? null : Shadows.shadowOf(a.operation).getSavedIntent();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(ReminderReceiver.class.getName())) {
                alarms.add(a);
            }
        }
        return alarms;
    }

    private static long time(String dateTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTime).getTime();
        } catch (java.text.ParseException e) {
            // A bad date string fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }
}
