/*
 * Tests of the home screen, CalenderActivity, on a 360x640 dp phone configuration. home() launches
 * it with the intent from firstRun(), answers its location permission request and can plant a GPS
 * fix. The tests then check the month calendar's event dots and day taps, how the calendar month
 * and the event list move together, the sun and moon tiles with and without a location, and the
 * no-events bar and its alarm. They also cover row clicks, the drawer menu and actions, and back
 * handling. The last two tests exercise the grid and list adapters directly under a changed locale
 * or time zone.
 */
package com.mitaria.dailyhinduism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitaria.dailyhinduism.adapter.CalendarAdapter;
import com.mitaria.dailyhinduism.adapter.EventAdapter;
import com.mitaria.dailyhinduism.beans.EventsBean;
import com.mitaria.dailyhinduism.customviews.MaterialCalendarView;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.CalendarHelper;
import com.mitaria.dailyhinduism.utils.DataHandler;
import com.mitaria.dailyhinduism.utils.SavePreferences;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** On a phone of the app's day: a smaller screen leaves the list less than a row under a six-week month. */
@Config(qualifiers = "w360dp-h640dp")
public class HomeTest extends AppTest {

    /**
     * Same yyyy-MM-dd form as the stored event dates, so formatted days compare directly with
     * getEvent_date().
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

    /** Home after the first run. It asks for location; the user allows it; the device has this fix (none if null). */
    private CalenderActivity home(Location fix) {
        CalenderActivity home = Robolectric.buildActivity(CalenderActivity.class, firstRun()).setup().get();
        // The activity asks for location permission when it starts. The test reads that request so
        // it can answer it with the same code and permissions.
        ShadowActivity.PermissionsRequest ask = Shadows.shadowOf(home).getLastRequestedPermission();
        // Discards the system permission screen, so that later getNextStartedActivity calls return
        // only intents the test caused.
        Shadows.shadowOf(home).getNextStartedActivity(); // the system's permission screen
        Shadows.shadowOf((Application) context).grantPermissions(ask.requestedPermissions);
        if (fix != null) {
            // The fix must be in place before the permission result is delivered, because the
            // activity reads the location as it handles that result.
            Shadows.shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                    .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        }
        // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so every requested permission
        // counts as granted.
        home.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[ask.requestedPermissions.length]);
        settle();
        return home;
    }

    private static Location delhi() {
        Location delhi = new Location(LocationManager.GPS_PROVIDER);
        delhi.setLatitude(28.61);
        delhi.setLongitude(77.21);
        return delhi;
    }

    /** The calendar's cell for a day of the month it shows. */
    private static CheckedTextView cell(View calendar, int day) throws Exception {
        // This month is zero-based, the same as Calendar.MONTH; the arrow loop below adds 1 to
        // compare it with the "MM" of a date.
        int month = ((MaterialCalendarView) calendar).getCurrentDate().getMonth();
        // Breadth-first walk over the calendar's view tree. pop() takes from the head and add()
        // appends at the tail.
        ArrayDeque<View> views = new ArrayDeque<>(Collections.singleton(calendar));
        while (!views.isEmpty()) {
            View view = views.pop();
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) views.add(((ViewGroup) view).getChildAt(i));
            // Only visible CheckedTextViews are day cells. The month check in the match skips
            // padding days from the next or previous month that share the day number.
            if (view instanceof CheckedTextView && view.getVisibility() == View.VISIBLE) {
                Method getDate = view.getClass().getMethod("getDate"); // the library's DayView is package-private
                getDate.setAccessible(true);
                com.prolificinteractive.materialcalendarview.CalendarDay date =
                        (com.prolificinteractive.materialcalendarview.CalendarDay) getDate.invoke(view);
                if (date.getMonth() == month && date.getDay() == day) return (CheckedTextView) view;
            }
        }
        // Null when the shown month has no cell for that day.
        return null;
    }

    private static boolean hasDot(TextView cell) {
        CharSequence label = cell.getText();
        // A day is marked when its label holds at least one DotSpan.
        return label instanceof Spanned && ((Spanned) label).getSpans(0, label.length(), DotSpan.class).length > 0;
    }

    private static String text(CalenderActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The date of the event at the top of the list. */
    private static String topEvent(CalenderActivity home) {
        ListView list = (ListView) home.findViewById(R.id.eventlistview);
        // The list's first visible item is its top row.
        return ((EventsBean) list.getItemAtPosition(list.getFirstVisiblePosition())).getEvent_date();
    }

    /** The position of the first event on or after the day. */
    private static int firstOnOrAfter(ListView list, String day) {
        int p = 0;
        while (p < list.getCount() && ((EventsBean) list.getItemAtPosition(p)).getEvent_date().compareTo(day) < 0) p++;
        return p;
    }

    private static Calendar today() {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());
        return today;
    }

    @Test
    public void monthMarksEventDaysAndATapGoesToThatDaysEvents() throws Exception {
        CalenderActivity home = home(delhi());
        Thread.sleep(2000); // the event days are read in the background after 2 s
        settle();
        MaterialCalendarView calendar = (MaterialCalendarView) home.findViewById(R.id.gv_calendar);
        Calendar today = today();
        assertEquals(today.get(Calendar.MONTH), calendar.getCurrentDate().getMonth());
        String month = new SimpleDateFormat("yyyy-MM").format(today.getTime());
        Set<Integer> eventDays = new HashSet<>();
        for (EventsBean e : new DataHandler(context).getAllEvnts()) {
            // Keeps the day part of each event in the shown month: "2017-03-08" gives 8.
            if (e.getEvent_date().startsWith(month)) eventDays.add(Integer.parseInt(e.getEvent_date().substring(8)));
        }
        int last = today.getActualMaximum(Calendar.DAY_OF_MONTH), tapped = 0, empty = 0;
        for (int day = 1; day <= last; day++) {
            assertEquals("dot on day " + day, eventDays.contains(day), hasDot(cell(calendar, day)));
            // Today is left out of both tap choices because it is already selected. tapped ends as
            // the last event day and empty as the last day without an event.
            if (day != today.get(Calendar.DAY_OF_MONTH)) {
                if (eventDays.contains(day)) tapped = day; else empty = day;
            }
        }
        assertTrue(cell(calendar, today.get(Calendar.DAY_OF_MONTH)).isChecked());

        cell(calendar, tapped).performClick();
        settle();
        // With month "2017-03" and tapped 8 this gives "2017-03-08".
        String day = String.format("%s-%02d", month, tapped);
        ListView list = (ListView) home.findViewById(R.id.eventlistview);
        // After the tap, the list's top row is the first event on that day.
        assertEquals(firstOnOrAfter(list, day), list.getFirstVisiblePosition());
        assertEquals(day, topEvent(home));
        assertEquals(String.valueOf(tapped), text(home, R.id.selected_date));
        assertEquals(new CalendarHelper().getDateExtension(tapped), text(home, R.id.selected_date_extension));
        assertTrue(cell(calendar, tapped).isChecked());

        cell(calendar, empty).performClick();
        // A day with no events shows a toast, but it still becomes the selected date.
        assertEquals(home.getString(R.string.no_current_events), ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(empty), text(home, R.id.selected_date));

        // The last event's day, in a month ahead, moves the list to it too.
        String lastEvent = ((EventsBean) list.getItemAtPosition(list.getCount() - 1)).getEvent_date();
        // getChildAt(2) of the calendar's top bar is the next-month arrow, and getChildAt(0) is
        // the previous one. The loop clicks until the shown month matches the last event's month:
        // "2017-11-14" stops at zero-based month 10.
        while (calendar.getCurrentDate().getMonth() + 1 != Integer.parseInt(lastEvent.substring(5, 7))) {
            ((ViewGroup) calendar.getChildAt(0)).getChildAt(2).performClick();
            settle();
        }
        ShadowToast.reset();
        cell(calendar, Integer.parseInt(lastEvent.substring(8))).performClick();
        settle();
        // Tapping the last event's day must not show the no-events toast.
        assertEquals(0, ShadowToast.shownToastCount());
        // The last row cannot be scrolled to the top, so it only has to be visible at the bottom.
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
    }

    @Test
    public void movingFromAThirtyFirstToAShorterMonthHoldsThatMonth() {
        CalenderActivity home = home(delhi());
        int year = today().get(Calendar.YEAR);
        // Setting only the month on a 31st would give February 31, which a lenient Calendar rolls
        // over into early March. The check that follows is that the month stays February in the
        // same year.
        home.cal_month.set(year, Calendar.JANUARY, 31); // as on the 31st of January
        home.onMonthChanged((MaterialCalendarView) home.findViewById(R.id.gv_calendar),
                com.mitaria.dailyhinduism.beans.CalendarDay.from(year, Calendar.FEBRUARY, 1));
        assertEquals(Calendar.FEBRUARY, home.cal_month.get(Calendar.MONTH));
        assertEquals(year, home.cal_month.get(Calendar.YEAR));
    }

    @Test
    public void scrollingTheListIntoNextMonthAndTheCalendarArrowBackMoveTheMonth() throws Exception {
        CalenderActivity home = home(delhi());
        MaterialCalendarView calendar = (MaterialCalendarView) home.findViewById(R.id.gv_calendar);
        ListView list = (ListView) home.findViewById(R.id.eventlistview);
        ViewGroup arrows = (ViewGroup) calendar.getChildAt(0);
        // Going forward and back first puts the list back at today's row, which is the starting
        // point for the scroll below.
        arrows.getChildAt(2).performClick(); // to next month with the arrow and back: the list is at today's row again
        settle();
        arrows.getChildAt(0).performClick();
        settle();
        Calendar today = today(), next = today();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        int nextMonthStart = firstOnOrAfter(list, DAY.format(next.getTime()));
        // Scrolls one row at a time, up to the first row of next month. Before each step the
        // calendar must still show this month.
        for (int p = list.getFirstVisiblePosition() + 1; p <= nextMonthStart; p++) {
            assertEquals(today.get(Calendar.MONTH), calendar.getCurrentDate().getMonth());
            list.setSelection(p); // the user scrolls down, row by row
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        settle();
        String title = new SimpleDateFormat("MMMM yyyy").format(next.getTime());
        // Once the first row of next month is on top, the calendar, the toolbar title and the
        // month label all switch to it. Day 1 becomes selected, with the "st" suffix.
        assertEquals(next.get(Calendar.MONTH), calendar.getCurrentDate().getMonth());
        assertEquals(title, text(home, R.id.toolbar_title));
        assertEquals(home.getString(R.string.label_events, title), text(home, R.id.cal_month_name));
        assertEquals("1", text(home, R.id.selected_date));
        assertEquals("st", text(home, R.id.selected_date_extension));
        assertTrue(cell(calendar, 1).isChecked());
        assertEquals(nextMonthStart, list.getFirstVisiblePosition());

        // The previous arrow returns to today's month, with today selected and today's events at
        // the top of the list.
        arrows.getChildAt(0).performClick();
        settle();
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(today.getTime()), text(home, R.id.toolbar_title));
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), text(home, R.id.selected_date));
        assertTrue(cell(calendar, today.get(Calendar.DAY_OF_MONTH)).isChecked());
        assertEquals(DAY.format(today.getTime()), topEvent(home));
    }

    @Test
    public void theArrowCollapsesAndExpandsTheCalendar() {
        CalenderActivity home = home(delhi());
        View arrow = home.findViewById(R.id.hide_show);
        arrow.performClick();
        assertEquals(View.GONE, home.findViewById(R.id.calendar_view).getVisibility());
        arrow.performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.calendar_view).getVisibility());
    }

    @Test
    public void withALocationTheTilesShowTheSelectedDaysSunAndMoonAndATapToastsIt() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A fixed Indian zone and a Delhi fix make the sunrise and sunset fall between 05:00 and
        // 07:59 in AM and PM form.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            CalenderActivity home = home(delhi());
            assertTrue(text(home, R.id.text_sunrise), text(home, R.id.text_sunrise).matches("0[5-7]:\\d\\d AM"));
            assertTrue(text(home, R.id.text_sunset), text(home, R.id.text_sunset).matches("0[5-7]:\\d\\d PM"));
            String moonrise = text(home, R.id.text_moonrise);
            // Either a clock time, or two spaces and a dash when the moon has no rise time that
            // day.
            assertTrue(moonrise, moonrise.matches("\\d\\d:\\d\\d [AP]M|  -"));
            home.findViewById(R.id.ll_sunset).performClick();
            // Tapping the sunset tile toasts the prefix text followed by the time shown.
            assertEquals(ApplicationConstants.SUNSET_TEXT + text(home, R.id.text_sunset), ShadowToast.getTextOfLatestToast());

            int today = today().get(Calendar.DAY_OF_MONTH);
            // Picks a day three days away that stays inside the month: day 16 gives 13, and day 15
            // gives 18.
            cell(home.findViewById(R.id.gv_calendar), today > 15 ? today - 3 : today + 3).performClick();
            assertNotEquals(moonrise, text(home, R.id.text_moonrise));
            assertEquals("12:45 PM", home.moonRiseTime(2026, 12, 18)); // the moon rises at 12:45 that day, after noon
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void withNoLocationTheTilesShowADashAndATapOffersTheLocationSettings() {
        CalenderActivity home = home(null);
        // Without a location fix, all three tiles show a single dash.
        assertEquals("-", text(home, R.id.text_sunrise));
        assertEquals("-", text(home, R.id.text_sunset));
        assertEquals("-", text(home, R.id.text_moonrise));
        home.findViewById(R.id.ll_moonrise).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.location_dialog), Shadows.shadowOf(dialog).getMessage());
        // The dialog's positive button opens the system location settings.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent settings = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        Shadows.shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, delhi()); // the user turns location on
        // The fix set before the return must be picked up even though the settings screen returns
        // RESULT_CANCELED.
        Shadows.shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(text(home, R.id.text_sunrise).matches("\\d\\d:\\d\\d [AP]M"));
    }

    /** The scheduled alarm that goes to this receiver, or null. */
    private static PendingIntent alarmFor(Class<?> receiver) {
        // Returns the operation of the first scheduled alarm whose saved intent targets the
        // receiver class, or null.
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(alarms).getScheduledAlarms()) {
            if (receiver.getName().equals(Shadows.shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm.operation;
            }
        }
        return null;
    }

    @Test
    public void noEventsBarNamesFollowedDeitiesWithoutEventsThatMonthAndHidesOnItsAlarmOrClose() throws Exception {
        CalenderActivity home = home(delhi());
        DataHandler data = new DataHandler(context);
        // Only deities 2, 3 and 5 are followed, and every community from 11 to 14 is unfollowed.
        for (int deity = 1; deity <= 6; deity++) data.updatePreference(1, deity, String.valueOf(deity == 2 || deity == 3 || deity == 5));
        for (int community = 11; community <= 14; community++) data.updatePreference(2, community, "false");
        // The month of Krishna Janmashtami (Vishnu, in 40 days); Shiva's and Durga's events are within 4 days of today.
        Calendar today = today(), far = today();
        far.add(Calendar.DAY_OF_MONTH, 40);
        ViewGroup arrows = (ViewGroup) ((ViewGroup) home.findViewById(R.id.gv_calendar)).getChildAt(0);
        // Clicks next once per month boundary between today and 40 days ahead, wrapping after
        // December. From month 10 to month 0 that is two clicks: 10 to 11, then 11 to 0.
        for (int m = today.get(Calendar.MONTH); m != far.get(Calendar.MONTH); m = (m + 1) % 12) {
            arrows.getChildAt(2).performClick();
            settle();
        }
        View bar = home.findViewById(R.id.no_events_layout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar names the followed deities that have no event in the shown month.
        assertEquals("For Shiva and Durga", text(home, R.id.pref_names));
        // Firing the bar's own alarm hides the bar.
        alarmFor(NoEventsReminderReceiver.class).send();
        settle();
        assertEquals(View.GONE, bar.getVisibility());

        // Leaving the month and coming back shows the bar again.
        arrows.getChildAt(0).performClick();
        settle();
        arrows.getChildAt(2).performClick();
        settle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // A reminder set on an earlier run can share the bar alarm's request code: both count from 1 in each run.
        Intent reminder = new Intent(context, ReminderReceiver.class);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3600000,
                PendingIntent.getBroadcast(context, ApplicationConstants.noEventsBarAlarmId, reminder, 0));
        // Closing the bar must cancel only its own alarm. The ReminderReceiver alarm that shares
        // the request code must survive.
        home.findViewById(R.id.close_popup).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertNull(alarmFor(NoEventsReminderReceiver.class));
        assertNotNull(alarmFor(ReminderReceiver.class));
    }

    /** The list's row for a position, scrolled into view. */
    private static View row(ListView list, int position) {
        // A ListView only has child views for visible rows, so the row is first scrolled into view
        // and then found by its offset from the first visible position.
        list.setSelection(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static int positionOf(ListView list, String eventId) {
        int p = 0;
        while (!((EventsBean) list.getItemAtPosition(p)).getEvent_PKCalEvID().equals(eventId)) p++;
        return p;
    }

    @Test
    public void aRowOpensItsEventALinkedEventItsOwnAndFollowFollowsTheDeity() {
        CalenderActivity home = home(delhi());
        ListView list = (ListView) home.findViewById(R.id.eventlistview);
        View makarSankranti = row(list, positionOf(list, "1"));
        makarSankranti.performClick();
        Intent details = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", ((EventsBean) details.getParcelableExtra("event_bean")).getEvent_PKCalEvID());
        // Event "1" opens with type 0, and its linked event "22" opens with type 2.
        assertEquals(0, details.getIntExtra("type_id", -1));
        ((ViewGroup) makarSankranti.findViewById(R.id.linked_events_layout)).getChildAt(0).performClick(); // Pongal
        details = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals("22", ((EventsBean) details.getParcelableExtra("event_bean")).getEvent_PKCalEvID());
        assertEquals(2, details.getIntExtra("type_id", -1));

        int ganeshChaturthi = positionOf(list, "9");
        // The follow button on the row of event "9" follows deity 1 on the server and toasts the
        // deity's name.
        row(list, ganeshChaturthi).findViewById(R.id.btn_follow).performClick();
        settle();
        assertTrue(server.follows(SavePreferences.getCustomerId(context), 1, 1));
        assertEquals(home.getString(R.string.msg_follow_success, "Ganesha"), ShadowToast.getTextOfLatestToast());
        // The row is looked up again after the follow, and its follow button must now be hidden.
        assertEquals(View.GONE, row(list, ganeshChaturthi).findViewById(R.id.btn_follow).getVisibility());
    }

    @Test
    public void eachDrawerEntryAndMenuActionOpensItsScreen() {
        CalenderActivity home = home(delhi());
        // The drawer fragment's root view is the menu ListView, and each position is clicked in
        // turn.
        ListView menu = (ListView) home.getFragmentManager().findFragmentById(R.id.fragment_drawer).getView();
        Class<?>[] screens = {RemindersListActivity.class, PreferenceListActivity.class, TempleSearchActivity.class,
                NotificationListActivity.class, null, null, Infomation_Activity.class, ContactUsActivity.class,
                Infomation_Activity.class, SettingsActivity.class, ExportICSActivity.class};
        Intent[] opened = new Intent[screens.length];
        // Positions 4 and 5 start no activity class, so they are checked afterwards by action and
        // data.
        for (int i = 0; i < screens.length; i++) {
            menu.performItemClick(null, i, i);
            opened[i] = Shadows.shadowOf(home).getNextStartedActivity();
            if (screens[i] != null) assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
        }
        // Position 4 shares the app's text with its URL, and position 5 opens the market URI for
        // this package.
        assertEquals(Intent.ACTION_SEND, opened[4].getAction());
        assertEquals(home.getString(R.string.share_app, ApplicationConstants.APPLICATION_URL), opened[4].getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("market://details?id=" + home.getPackageName()), opened[5].getData());
        assertEquals("FAQs", opened[6].getStringExtra("view_layout"));
        assertEquals("HELP", opened[8].getStringExtra("view_layout"));

        // No store app, only a browser: Rate opens the app's web page.
        Shadows.shadowOf((Application) context).checkActivities(true);
        // With activity checking on, an intent that nothing resolves is not started. Only the
        // browser entry resolves the app's web URL, so Rate falls back to that page.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        Shadows.shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(ApplicationConstants.APPLICATION_URL)), browser);
        menu.performItemClick(null, 5, 5);
        assertEquals(Uri.parse(ApplicationConstants.APPLICATION_URL), Shadows.shadowOf(home).getNextStartedActivity().getData());

        // The search action opens SearchActivity, and the filter action starts
        // PreferenceListActivity for a result.
        Shadows.shadowOf(home).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Shadows.shadowOf(home).clickMenuItem(R.id.action_filter);
        ShadowActivity.IntentForResult filter = Shadows.shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PreferenceListActivity.class.getName(), filter.intent.getComponent().getClassName());
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeLeavingAndNoStaysHome() {
        CalenderActivity home = home(delhi());
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer);
        View menu = home.findViewById(R.id.fragment_drawer);
        // The drawer is opened without animation, so the first back press has an open drawer to
        // close.
        drawer.openDrawer(menu, false);
        home.onBackPressed();
        for (int i = 0; i < 10; i++) { // the drawer slides shut as the screen is drawn
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            home.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)));
        }
        // The first back only closes the drawer and starts nothing.
        assertFalse(drawer.isDrawerOpen(menu));
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());

        home.onBackPressed();
        // The second back asks before leaving, using a dialog activity started with
        // REQUEST_CODE_DIALOG.
        ShadowActivity.IntentForResult ask = Shadows.shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CalenderActivity.REQUEST_CODE_DIALOG, ask.requestCode);
        CustomDialogActivity dialog = Robolectric.buildActivity(CustomDialogActivity.class, ask.intent).setup().get();
        assertEquals(home.getString(R.string.reminder_exit_msg), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // The first option closes the dialog, and its result must leave home open.
        dialog.findViewById(R.id.option1).performClick();
        assertTrue(dialog.isFinishing());
        Shadows.shadowOf(home).receiveResult(ask.intent, Shadows.shadowOf(dialog).getResultCode(), null);
        assertFalse(home.isFinishing());
    }

    @Test
    public void theMonthGridMarksTodaysEventThoughAnotherEventComesFirst() {
        Locale locale = Locale.getDefault(); // the grid sets the process's locale
        String today = DAY.format(new Date(System.currentTimeMillis()));
        // The earlier event comes first in the list, so the grid must not stop at it when it marks
        // today's cell.
        EventsBean earlier = new EventsBean(), todays = new EventsBean();
        earlier.setEvent_date("2000-01-01");
        todays.setEvent_date(today);
        try {
            CalendarAdapter grid = new CalendarAdapter(context, new GregorianCalendar(), Arrays.asList(earlier, todays));
            // Finds the position of today's cell in the adapter's static list of day strings.
            View cell = grid.getView(CalendarAdapter.day_string.indexOf(today), null, new FrameLayout(context));
            assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_cal_item_events).getVisibility());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void theEventListShowsEachDateOnItsOwnDayWestOfUtcAndOtherTextAsItIs() {
        TimeZone zone = TimeZone.getDefault();
        // This zone is behind UTC, so a date read as midnight UTC would print here as the previous
        // day, 07 Mar.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        try {
            EventsBean dated = new EventsBean(), undated = new EventsBean();
            dated.setEvent_date("2017-03-08");
            EventAdapter list = new EventAdapter(context, new ArrayList<>(Arrays.asList(dated, undated)));
            // The dated row shows its own day. The row with no date shows empty text.
            assertEquals("08 Mar 2017", ((TextView) list.getView(0, null, null).findViewById(R.id.tv_date)).getText().toString());
            assertEquals("", ((TextView) list.getView(1, null, null).findViewById(R.id.tv_date)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
