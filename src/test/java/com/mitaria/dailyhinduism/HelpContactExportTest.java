/*
 * Tests for several secondary screens. They check that help and FAQ pages are downloaded and still
 * shown offline, that the contact form builds a mail intent, that the ICS export writes one VEVENT
 * per stored event and shares the file, and how connectivity broadcasts open and close the
 * no-network screen. They also cover the tap-to-close help overlay and the progress demo screen.
 * Each test builds its activity through Robolectric, acts on its views and checks toasts, dialogs,
 * started intents or files.
 */
package com.mitaria.dailyhinduism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.mitaria.dailyhinduism.utils.DataHandler;
import com.mitaria.dailyhinduism.utils.ProgressBarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

public class HelpContactExportTest extends AppTest {

    /**
     * Opens the information screen for one page and returns the HTML last loaded into its WebView.
     * For "HELP" it also checks that the version line is visible.
     */
    private String shownPage(String viewLayout) {
        Infomation_Activity info = Robolectric.buildActivity(Infomation_Activity.class,
                new Intent(context, Infomation_Activity.class).putExtra("view_layout", viewLayout)).setup().get();
        settle();
        if (viewLayout.equals("HELP")) {
            TextView version = (TextView) info.findViewById(R.id.version_text);
            assertEquals(View.VISIBLE, version.getVisibility());
            assertEquals("Version 1.0", version.getText().toString());
        }
        return shadowOf((WebView) info.findViewById(R.id.webviewlayout)).getLastLoadData().data;
    }

    @Test
    public void helpAndFaqPagesComeFromTheServiceAndAreKeptForOffline() {
        // Both pages are first fetched online. The offline calls come after them, so they can only
        // succeed from the stored copies.
        assertTrue(shownPage("HELP").contains("<h2>Help</h2>"));
        assertTrue(shownPage("FAQs").contains("<h2>FAQs</h2>"));
        setOnline(false);
        assertTrue(shownPage("FAQs").contains("<h2>FAQs</h2>"));
        assertTrue(shownPage("HELP").contains("<h2>Help</h2>"));
    }

    @Test
    public void contactUsMailsTheChosenSubjectAndMessage() {
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        View send = contact.findViewById(R.id.sendButton);
        send.performClick();
        // Sending with an empty comment shows an alert instead of a mail.
        assertEquals("Please Enter comment", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        ((Spinner) contact.findViewById(R.id.feedback_spinner)).setSelection(2);
        ((EditText) contact.findViewById(R.id.textmessage)).setText("Please add the temples of Goa");
        settle();
        setOnline(false);
        send.performClick();
        // Offline, the form shows a toast and stays open.
        assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast());
        assertFalse(contact.isFinishing());

        setOnline(true);
        send.performClick();
        // The started activity is a chooser, and the mail intent sits inside its EXTRA_INTENT.
        Intent mail = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("New Feature Request", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Please add the temples of Goa", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(contact.isFinishing());
    }

    @Test
    public void exportWritesEveryEventToTheIcsFileAndSharesIt() throws Exception {
        firstRun();
        ExportICSActivity export = Robolectric.buildActivity(ExportICSActivity.class).setup().get();
        // Calendar sync is offered only below API 22; this device runs a later one.
        assertEquals(View.GONE, export.findViewById(R.id.sync_btn).getVisibility());
        export.findViewById(R.id.export_btn).performClick();
        settle();

        // The export is written as DailyHinduism.ics in the public Downloads directory.
        File ics = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "DailyHinduism.ics");
        String text = new String(Files.readAllBytes(ics.toPath()), "UTF-8");
        // Splitting on the marker gives one more piece than there are markers: three VEVENTs give
        // four pieces. So length - 1 is the event count.
        assertEquals(new DataHandler(context).getAllEvnts().size(), text.split("BEGIN:VEVENT").length - 1);
        Intent share = shadowOf(export).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream points at the exported file itself.
        assertEquals(ics, new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
    }

    private void reportNetwork(NetworkInfo network) {
        // Sets the network the connectivity manager reports as active, where null means none, and
        // then broadcasts the connectivity change.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(network);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Running the main looper lets any receiver handle the broadcast before the caller
        // asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void lostConnectionOpensNoNetworkScreenUntilAFastOneReturns() {
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = new ComponentName(context, SplashActivity.class);
        // The running-task list reports SplashActivity at the front, so the app sees the splash
        // screen as the current screen when the network drops.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(front));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        reportNetwork(null);
        Intent shown = shadowOf(splash).getNextStartedActivity();
        assertEquals(NoNetworkActivity.class.getName(), shown.getComponent().getClassName());

        NoNetworkActivity noNetwork = Robolectric.buildActivity(NoNetworkActivity.class, shown).setup().get();
        // A connected EDGE mobile network must leave the no-network screen open.
        reportNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        assertFalse(noNetwork.isFinishing());
        // A connected Wi-Fi network closes it.
        reportNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED));
        assertTrue(noNetwork.isFinishing());
    }

    @Test
    public void helpScreenClosesWhenTapped() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // Finds the tap-to-close label by its text inside the help layout, then clicks the first
        // view that matches.
        help.findViewById(R.id.help_layout).findViewsWithText(found, help.getString(R.string.tap_to_close), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void progressScreenFillsTheBarWhenStarted() {
        ProgressBarView screen = Robolectric.buildActivity(ProgressBarView.class).setup().get();
        View start = screen.findViewById(R.id.buttonStartProgress);
        start.performClick();
        // Starting shows a pre-execute toast and makes the button unclickable while the task runs.
        assertEquals("onPreExecute", ShadowToast.getTextOfLatestToast());
        assertFalse(start.isClickable());
        settle();
        // When the task ends, the bar is full at 100, a post-execute toast appears and the button
        // is clickable again.
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.progressbar_Horizontal)).getProgress());
        assertEquals("onPostExecute", ShadowToast.getTextOfLatestToast());
        assertTrue(start.isClickable());
    }
}
