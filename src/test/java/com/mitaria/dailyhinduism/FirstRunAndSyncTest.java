/*
 * Tests of the launch flow through SplashActivity. They cover device registration on a fresh
 * install, the Get Started button with its time-zone dialog and full download, incremental syncs
 * on later launches, and how the screen reacts when the service answers badly or not at all. The
 * server object is scripted per request path through answerNext() and is queried for the
 * customer's stored zone. Tests that change the JVM's default time zone, or retime an event on the
 * server, restore both in a finally block, because that state would otherwise leak into later
 * tests.
 */
package com.mitaria.dailyhinduism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.RadioGroup;

import com.mitaria.dailyhinduism.beans.AuspiciousTimeBean;
import com.mitaria.dailyhinduism.beans.CommunityBean;
import com.mitaria.dailyhinduism.beans.DeityBean;
import com.mitaria.dailyhinduism.task.GetTimeZoneChangedDeitiesCommunityAsncTask;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.CommonUtility;
import com.mitaria.dailyhinduism.utils.DataHandler;
import com.mitaria.dailyhinduism.utils.SavePreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class FirstRunAndSyncTest extends AppTest {

    /**
     * Stored event id used with getEventsBean, getAuspiciousTimeForEvent and server.retime in the
     * later-launch test.
     */
    private static final int DHANTERAS = 16;

    @Test
    public void freshInstallRegistersTheDevice() {
        // Launching the splash screen with no click at all is enough to register the device.
        Robolectric.buildActivity(SplashActivity.class).setup();
        settle();
        String token = PreferenceManager.getDefaultSharedPreferences(context).getString("GCMID", "");
        assertFalse(token.isEmpty());
        String customerId = SavePreferences.getCustomerId(context);
        assertFalse(customerId.isEmpty());
        // The zone id saved on the device must equal the one the server holds for that customer.
        assertEquals(server.customerTimeZone(customerId), SavePreferences.getTimezoneTimeZoneID(context));
    }

    @Test
    public void getStartedWithNoTimeZoneAsksForOneThenFetchesEverythingAndGoesHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.rl_bootom_button).performClick();
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RadioGroup zones = (RadioGroup) dialog.findViewById(R.id.radios_time_zone);
        // The dialog offers six zones.
        assertEquals(6, zones.getChildCount());
        // RadioGroup.check takes a view id, so the zone buttons' ids are the zone ids: 3 here
        // selects zone "3". The later check of getCheckedRadioButtonId against the saved zone
        // relies on the same rule.
        zones.check(3);
        dialog.findViewById(R.id.ll_timezone_ok).performClick();
        settle();

        // After OK, zone "3" is stored on the server and on the device. Events, deities and
        // communities are downloaded, the in-app and GetStarted flags change, and the splash
        // screen moves on to CalenderActivity.
        assertEquals("3", server.customerTimeZone(SavePreferences.getCustomerId(context)));
        assertEquals("3", SavePreferences.getTimezoneTimeZoneID(context));
        DataHandler data = new DataHandler(context);
        assertFalse(data.getAllEvnts().isEmpty());
        assertFalse(data.getAllDeities().isEmpty());
        assertFalse(data.getAllCommunity().isEmpty());
        assertFalse(context.getSharedPreferences("customerInApp", 0).getBoolean("customerInApp", true));
        assertEquals("N", PreferenceManager.getDefaultSharedPreferences(context).getString("GetStarted", ""));
        assertEquals(CalenderActivity.class.getName(), Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterLaunchFetchesOnlyWhatChangedThenGoesHome() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The device zone lies west of the service's +05:30, so any sync stamp that used device
        // time would sort before the service's own stamps.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles")); // a device west of the service
        try {
            firstRun();
            DataHandler data = new DataHandler(context);
            String before = data.getLatestUpdatedEventDate(), date = data.getEventsBean(DHANTERAS).getEvent_date();
            String timing = data.getAuspiciousTimeForEvent(String.valueOf(DHANTERAS)).get(0).getStartTime();
            // This is the service's fixed-width stamp format. Such strings sort in time order, so
            // compareTo on them compares instants: "2017-03-08 10:00:00:000" is less than
            // "2017-03-08 11:00:00:000".
            SimpleDateFormat service = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
            service.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
            String changed = service.format(new Date());
            // Only the puja timing of event 16 changes on the server, so a correct incremental
            // sync leaves its date alone and replaces its single timing.
            server.retime(DHANTERAS, "18:40");
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            settle();
            assertNotEquals(before, data.getLatestUpdatedEventDate());
            assertTrue(data.getLatestUpdatedEventDate().compareTo(changed) >= 0); // stamped at +05:30, as the first sync does
            assertEquals(date, data.getEventsBean(DHANTERAS).getEvent_date());
            List<AuspiciousTimeBean> timings = data.getAuspiciousTimeForEvent(String.valueOf(DHANTERAS));
            // The old timing must be replaced, not added beside the new one, so exactly one timing
            // remains.
            assertEquals(1, timings.size());
            assertNotEquals(timing, timings.get(0).getStartTime());
            assertEquals(CalenderActivity.class.getName(), Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Puts the server's timing back and restores the default zone, even when an assertion
            // fails.
            server.retime(DHANTERAS, "18:20");
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void laterLaunchWithDataMissingRegistersAgainAndKeepsTheSavedZone() {
        firstRun();
        // Clearing user data and blanking the static GCM id makes this launch look like a new
        // process with nothing stored.
        CommonUtility.clearAllUserData(context);
        ApplicationConstants.GCMId = ""; // a new process
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RadioGroup zones = (RadioGroup) dialog.findViewById(R.id.radios_time_zone);
        // The zone saved before the clear is preselected in the dialog.
        assertEquals(Integer.parseInt(SavePreferences.getTimezoneTimeZoneID(context)), zones.getCheckedRadioButtonId());
        dialog.findViewById(R.id.ll_timezone_ok).performClick();
        settle();
        assertFalse(new DataHandler(context).getAllEvnts().isEmpty());
        // The token registered again is stored both in the default preferences and in the
        // customer-id preferences.
        assertEquals(PreferenceManager.getDefaultSharedPreferences(context).getString("GCMID", ""),
                context.getSharedPreferences("customeridPref", 0).getString("customerGcmid", null));
        Intent home = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(CalenderActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void getStartedOfflineSaysSoAndCloses() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The network goes offline after the screen is built and before the click, so only the Get
        // Started path sees it.
        setOnline(false);
        splash.findViewById(R.id.rl_bootom_button).performClick();
        assertEquals(context.getString(R.string.error_no_network), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void getStartedWhenTheEventsOrReligionsFailSaysSoAndCloses() {
        // A null answer for Events/ shows the no-network toast, closes the splash screen and
        // starts nothing.
        SplashActivity splash = getStartedWhile("Events/", null);
        assertEquals(context.getString(R.string.error_no_network), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
        // A null answer for Religions/ shows a different message, error_no_internet_connection,
        // and also closes the screen.
        splash = getStartedWhile("Religions/", null);
        assertEquals(context.getString(R.string.error_no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void getStartedWithNoDeityOrCommunityListStillGoesHome() {
        // An empty object for Religions/ gives no deity or community list, yet the flow must still
        // reach home.
        SplashActivity splash = getStartedWhile("Religions/", "{}");
        Intent home = null;
        // Polls for up to 20 settle rounds until the home intent appears. If it never does, home
        // stays null and the component lookup fails the test.
        for (int i = 0; i < 20 && (home = Shadows.shadowOf(splash).getNextStartedActivity()) == null; i++) {
            settle();
        }
        assertEquals(CalenderActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void aTimeZoneListThatIsNoListClosesTheLoader() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Each run uses a service answer that is not a list, first an HTML error page and then an
        // empty object.
        for (String answer : new String[] {"<html>Service Unavailable</html>", "{}"}) {
            // Zone "0" counts as no zone chosen, so each click goes through the time-zone list
            // request that is being scripted.
            SavePreferences.savePreferences(ApplicationConstants.TimeZoneID, "0", context);
            server.answerNext("TimeZone/List", answer);
            splash.findViewById(R.id.rl_bootom_button).performClick();
            settle();
            // The progress dialog shown while loading must be closed whatever the answer was.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void aBadRegistrationAnswerKeepsTheCustomerId() {
        firstRun();
        String cid = SavePreferences.getCustomerId(context);
        CommonUtility.clearAllUserData(context);
        // The registration call answers with an error number. The customer id saved earlier must
        // then be kept, not overwritten.
        server.answerNext("Customer/Insert", "{\"ErrNo\":\"1\",\"ErrMsg\":\"Busy\"}");
        Robolectric.buildActivity(SplashActivity.class).setup();
        settle();
        assertEquals(cid, SavePreferences.getCustomerId(context));
    }

    @Test
    public void laterSyncsFetchTheDeitiesAndCommunitiesChangedSinceTheirOwnStamp() {
        firstRun();
        DataHandler data = new DataHandler(context);
        // Makes every stored deity and community look as if it had been fetched before the
        // service's latest change.
        staleReligions(data);
        Robolectric.buildActivity(SplashActivity.class).setup();
        settle();
        for (DeityBean deity : data.getAllDeities()) assertNotEquals("Old", deity.getdeityName());
        staleReligions(data);
        // The same refresh must work when the task is run directly with these arguments, outside
        // the splash flow.
        new GetTimeZoneChangedDeitiesCommunityAsncTask(context, "SettingsActivity", false).execute("");
        settle();
        for (DeityBean deity : data.getAllDeities()) assertNotEquals("Old", deity.getdeityName());
    }

    /** The stored deities and communities, as fetched before the service last changed them (their names). */
    private static void staleReligions(DataHandler data) {
        // Each deity is saved back with the name "Old" and an early update stamp. addDeity is
        // expected to overwrite the existing row, so a sync that fetches changes since that stamp
        // brings the real names back.
        for (DeityBean deity : data.getAllDeities()) {
            deity.setdeityName("Old");
            deity.setdeityUpdatedOnDate("2016-01-01 00:00:00:000");
            data.addDeity(deity);
        }
        // Communities only get the early stamp, because the test checks deity names only.
        for (CommunityBean community : data.getAllCommunity()) {
            community.setcommunityUpdatedOnDate("2016-01-01 00:00:00:000");
            data.addCommunity(community);
        }
    }

    /** A fresh install registers, then Get Started is pressed while the service gives this answer to path. */
    private SplashActivity getStartedWhile(String path, String answer) {
        // Starts from a registered device, so the scripted answer is consumed by the Get Started
        // request for the path, not by registration.
        SplashActivity splash = registeredSplash();
        server.answerNext(path, answer);
        splash.findViewById(R.id.rl_bootom_button).performClick();
        settle();
        return splash;
    }
}
