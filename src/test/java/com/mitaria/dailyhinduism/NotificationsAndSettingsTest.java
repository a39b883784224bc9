/*
 * Robolectric tests that drive the app's screens and services and check event alarms, the settings
 * toggles, the time-zone choice, the notification list and push messages. All but the push-message
 * test start from the state the inherited firstRun() sets up, and they call settle() before
 * asserting on work an action started. An alarm is tied to an event by the event_id extra in its
 * PendingIntent. Expected alarm sets come from the app's own DataHandler queries, so the checks
 * follow whatever data the run loaded. Dates are compared as yyyy-MM-dd strings, whose text order
 * matches calendar order.
 */
package com.mitaria.dailyhinduism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mitaria.dailyhinduism.beans.EventsBean;
import com.mitaria.dailyhinduism.beans.ReminderBean;
import com.mitaria.dailyhinduism.utils.DataHandler;
import com.mitaria.dailyhinduism.utils.EventNotificationUtility;
import com.mitaria.dailyhinduism.utils.SavePreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NotificationsAndSettingsTest extends AppTest {

    /**
     * %tF gives yyyy-MM-dd, so String.compareTo against event dates orders them by day; the value
     * is fixed when the test instance is built.
     */
    private final String today = String.format("%tF", new java.util.Date());

    /**
     * The first run and a later launch must both leave exactly the week's alarms, with a cancel in
     * between so the launch has to schedule them again; firing the earliest alarm must then post
     * that event's name and record the event as notified.
     */
    @Test
    public void theSyncsSetAnAlarmPerEventOfTheWeekAndAFiredOneIsNotifiedAndMarked() {
        firstRun();
        DataHandler data = new DataHandler(context);
        assertAlarmsFor(week(data));
        EventNotificationUtility.cancelEventNotification(context, 1);
        Robolectric.buildActivity(SplashActivity.class).setup(); // a later launch
        settle();
        assertAlarmsFor(week(data));

        // peekNextScheduledAlarm leaves the alarm queued, and its event_id links it back to a
        // stored event.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        String id = Shadows.shadowOf(alarm.operation).getSavedIntent().getStringExtra("event_id");
        alarms().fireAlarm(alarm);
        settle();
        assertEquals(data.getEventsBean(Integer.parseInt(id)).getEvent_Name(), Shadows.shadowOf(notification()).getContentText());
        assertEquals(id, data.getAllEvntsOfNotification().get(0).getEvent_PKCalEvID());

        // After the cancel, no alarm that carries an event_id may remain.
        EventNotificationUtility.cancelEventNotification(context, 1);
        assertTrue(eventAlarms().isEmpty());
    }

    /**
     * Settings is drawer row 9. The period toggle first stores 0 and schedules the month's events.
     * Turning notifications off stores 0, clears the alarms and shows the ll_transparent cover.
     * Turning them back on restores the monthly set, and the period toggle then stores 1 for the
     * week.
     */
    @Test
    public void settingsTogglesStoreTheChoiceAndReschedule() {
        Activity settings = fromDrawer(home(), 9);
        View onOff = settings.findViewById(R.id.toggle_notification_on_off);
        View period = settings.findViewById(R.id.toggle_notification_monthly_weekly);
        View cover = settings.findViewById(R.id.ll_transparent);
        DataHandler data = new DataHandler(context);

        period.performClick();
        settle();
        assertEquals(0, pref("NotificationPrefs"));
        assertAlarmsFor(data.getCurrentMonthsEvnts());
        assertEquals("Event notifications scheduled successfully!", ShadowToast.getTextOfLatestToast());
        // The loader must be the last dialog created and already closed once the work has settled.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        onOff.performClick();
        settle();
        assertEquals(0, pref("notificationonOffPrefs"));
        assertTrue(eventAlarms().isEmpty());
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals("Event notifications cancelled successfully!", ShadowToast.getTextOfLatestToast());

        onOff.performClick();
        settle();
        assertEquals(View.GONE, cover.getVisibility());
        assertAlarmsFor(data.getCurrentMonthsEvnts());
        period.performClick();
        settle();
        assertEquals(1, pref("NotificationPrefs"));
        assertAlarmsFor(week(data));
    }

    @Test
    public void choosingAnotherTimeZoneFetchesTheDataAgainAndShowsTheZone() {
        Activity settings = fromDrawer(home(), 9);
        DataHandler data = new DataHandler(context);
        // Marking an event as notified lets the last check show that switching zones cleared that
        // mark while the events stay stored.
        data.updateEventsNotifide(data.getAllEvnts().get(0).getEvent_PKCalEvID(), 0);
        settings.findViewById(R.id.time_zone_panel).performClick();
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Picks whichever of 5 and 6 is not the current zone, so the choice really changes; the
        // radio buttons use the zone id as their view id, so check() selects one by that number.
        String zone = SavePreferences.getTimezoneTimeZoneID(context).equals("5") ? "6" : "5";
        ((RadioGroup) dialog.findViewById(R.id.radios_time_zone)).check(Integer.parseInt(zone));
        dialog.findViewById(R.id.ll_timezone_ok).performClick();
        settle();

        // The server stub must hold the new zone for this customer, and the label must show the
        // name that matches it.
        assertEquals(zone, server.customerTimeZone(SavePreferences.getCustomerId(context)));
        assertEquals(zone.equals("5") ? "Singapore(SGT)" : "Mauritius(MUT)",
                ((TextView) settings.findViewById(R.id.tv_actual_time_zone)).getText().toString());
        assertFalse(data.getAllEvnts().isEmpty());
        assertTrue(data.getAllEvntsOfNotification().isEmpty());
    }

    @Test
    public void choosingAnotherTimeZoneAsTheNetworkDropsSaysSoAndClosesTheLoader() {
        Activity settings = fromDrawer(home(), 9);
        settings.findViewById(R.id.time_zone_panel).performClick();
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioGroup) dialog.findViewById(R.id.radios_time_zone)).check(SavePreferences.getTimezoneTimeZoneID(context).equals("5") ? 6 : 5);
        dialog.findViewById(R.id.ll_timezone_ok).performClick();
        // Dropping the network after the OK click but before settle makes the pending request
        // fail; an error toast and a closed loader are expected.
        setOnline(false); // after the update was sent
        settle();
        assertEquals(context.getString(R.string.error_no_network), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void notificationsScreenListsPushMessagesAndNotifiedEventsNewestFirst() {
        Activity home = home();
        Activity screen = fromDrawer(home, 3);
        assertEquals(View.VISIBLE, screen.findViewById(android.R.id.empty).getVisibility());

        DataHandler data = new DataHandler(context);
        List<String> expected = new ArrayList<>();
        for (EventsBean event : data.getAllEvnts()) {
            // Only the first event dated after today is marked, because the isEmpty guard fails
            // once a name is added; since it is later than today's push message, it is expected
            // first.
            if (expected.isEmpty() && event.getEvent_date().compareTo(today) > 0) {
                data.updateEventsNotifide(event.getEvent_PKCalEvID(), 0);
                expected.add(event.getEvent_Name());
            }
        }
        ReminderBean push = new ReminderBean();
        push.setReminder_date(today);
        push.setReminder_time("09:30");
        push.setEvent_name("Evening aarti at seven");
        push.setAlarm_type(3);
        data.addReminder(push);
        expected.add("Evening aarti at seven");

        // A fresh screen is opened so its list reads the data added above.
        screen = fromDrawer(home, 3);
        assertEquals(View.GONE, screen.findViewById(android.R.id.empty).getVisibility());
        assertEquals(expected, rowNames(screen));
        screen.findViewById(R.id.backButton).performClick();
        assertEquals(CalenderActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStoredMessageWithoutATimeSortsLast() {
        Activity home = home();
        DataHandler data = new DataHandler(context);
        EventsBean yesterday = data.getEventsBean(5);
        data.updateEventsNotifide(yesterday.getEvent_PKCalEvID(), 0);
        for (String[] message : new String[][]{{"", "Temple closed"}, {"09:30", "Evening aarti at seven"}}) {
            ReminderBean push = new ReminderBean();
            push.setReminder_date(today);
            push.setReminder_time(message[0]);
            push.setEvent_name(message[1]);
            push.setAlarm_type(3);
            data.addReminder(push);
        }
        assertEquals("[Evening aarti at seven, " + yesterday.getEvent_Name() + ", Temple closed]",
                rowNames(fromDrawer(home, 3)).toString());
    }

    /**
     * Starting the listener service with the extras of a topic message must post a notification
     * with that title and text. Its tap intent must open the notification list, which then shows
     * the message.
     */
    @Test
    public void pushMessageIsStoredPostedAndItsTapOpensTheNotificationsScreen() {
        context.startService(new Intent(context, MyGcmListenerService.class).putExtra("from", "/topics/global")
                .putExtra("title", "Temple news").putExtra("message", "Evening aarti at seven"));
        settle();

        Notification shown = notification();
        assertEquals("Temple news", Shadows.shadowOf(shown).getContentTitle());
        assertEquals("Evening aarti at seven", Shadows.shadowOf(shown).getContentText());
        Intent tap = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotificationListActivity.class.getName(), tap.getComponent().getClassName());
        // Building the list activity with the saved tap intent reproduces opening it from the
        // notification.
        Activity screen = Robolectric.buildActivity(NotificationListActivity.class, tap).setup().get();
        assertEquals("[Evening aarti at seven]", rowNames(screen).toString());
    }

    private Activity home() {
        // The intent returned by firstRun() launches the home screen.
        return Robolectric.buildActivity(CalenderActivity.class, firstRun()).setup().get();
    }

    /** Taps a row of the home screen's drawer and opens the screen it starts. */
    private Activity fromDrawer(Activity home, int position) {
        // The drawer fragment's root view is the ListView; the click passes the position as the
        // row id too, with no row view.
        ListView drawer = (ListView) home.getFragmentManager().findFragmentById(R.id.fragment_drawer).getView();
        drawer.performItemClick(null, position, position);
        // getNextStartedActivity removes the intent from the queue, so each call sees what this
        // tap started; that class is built with the intent, and a missing class fails the test as
        // an AssertionError.
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Each row is built through the adapter with no recycled view and its notification_name text
     * is read, so names come in adapter order without needing a layout pass.
     */
    private static List<String> rowNames(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.lv_notification);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.notification_name)).getText().toString());
        }
        return names;
    }

    /** The events of the seven days from today, the week's notifications. */
    private List<EventsBean> week(DataHandler data) {
        // The window runs from today to six days later, both ends included: on the 10th it ends on
        // the 16th, which makes seven days. end is formatted with the same pattern so the string
        // comparisons hold.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 6);
        List<EventsBean> week = new ArrayList<>();
        for (EventsBean event : data.getAllEvnts()) {
            String date = event.getEvent_date();
            if (date.compareTo(today) >= 0 && date.compareTo(String.format("%tF", end)) <= 0) week.add(event);
        }
        return week;
    }

    /** Every event of the list dated after today has an alarm, and no other event has one. */
    private void assertAlarmsFor(List<EventsBean> events) {
        // An event dated today goes only into all, so an alarm for it is allowed but not required.
        Set<String> all = new HashSet<>(), later = new HashSet<>();
        for (EventsBean event : events) {
            all.add(event.getEvent_PKCalEvID());
            if (event.getEvent_date().compareTo(today) > 0) later.add(event.getEvent_PKCalEvID());
        }
        Set<String> alarmed = eventAlarms();
        // If the check fails, the message prints both sets.
        assertTrue(alarmed + " for " + all, alarmed.containsAll(later) && all.containsAll(alarmed));
    }

    private Set<String> eventAlarms() {
        Set<String> ids = new HashSet<>();
        // Alarms whose saved intent has no event_id are skipped, so only event alarms are counted.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            String id = Shadows.shadowOf(alarm.operation).getSavedIntent().getStringExtra("event_id");
            if (id != null) ids.add(id);
        }
        return ids;
    }

    private ShadowAlarmManager alarms() {
        return Shadows.shadowOf(context.getSystemService(AlarmManager.class));
    }

    private Notification notification() {
        // The first posted notification is taken; if none was posted, get(0) throws and the test
        // fails.
        return Shadows.shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
    }

    private int pref(String name) {
        // Each setting lives in its own preferences file under a key of the same name; -1 means
        // the value was never written.
        return context.getSharedPreferences(name, 0).getInt(name, -1);
    }
}
