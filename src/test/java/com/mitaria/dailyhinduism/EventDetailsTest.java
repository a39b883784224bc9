/*
 * Robolectric tests drive EventDetailsActivity the way a tap on a home-list row does. open() finds
 * a stored event by name, builds the launch intent with the event bean and a type id, and starts
 * the activity. Each test then clicks views (follow, share, reminder, puja timing, search, back)
 * and checks the result: the on-screen text, stored deity and community rows, the server's follow
 * records, toasts, dialogs and the intents that get started. The @Before hook resets two static
 * fields and runs firstRun() before every test. page() and tabs() locate fragment pages and the
 * tab views inside the activity for the assertions.
 */
package com.mitaria.dailyhinduism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mitaria.dailyhinduism.beans.EventsBean;
import com.mitaria.dailyhinduism.beans.ReminderBean;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;
import com.mitaria.dailyhinduism.utils.Constant;
import com.mitaria.dailyhinduism.utils.DataHandler;
import com.mitaria.dailyhinduism.utils.SavePreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class EventDetailsTest extends AppTest {
    @Before
    public void home() {
        // Both fields are static, so without this reset they would carry values from an earlier
        // test into this one; the back-button and rate-prompt checks below depend on starting from
        // these values.
        Constant.LAST_ACTIVITY = "";
        ApplicationConstants.reminderCount = 0;
        // The events, deities and communities looked up by name in every test must already be
        // stored when the test starts.
        firstRun();
    }

    /**
     * Scans every stored event and returns the first whose name matches exactly. If none matches,
     * it throws an AssertionError carrying the name, so a renamed event fails the test here
     * instead of passing null onward.
     */
    private EventsBean event(String name) {
        for (EventsBean e : new DataHandler(context).getAllEvnts()) {
            if (e.getEvent_Name().equals(name)) return e;
        }
        throw new AssertionError(name);
    }

    /** Opens an event's details as a row of the home list does. */
    private EventDetailsActivity open(String name) {
        EventsBean bean = event(name);
        // The type id is 1 when the deity id is positive, whatever the community id is. Otherwise
        // it is 2 when the community id is positive, and 0 when neither is. For example, deity "0"
        // with community "11" gives 2. Both ids must parse as integers, or parseInt throws.
        int type = Integer.parseInt(bean.getEvent_deityid()) > 0 ? 1 : Integer.parseInt(bean.getEvent_communityid()) > 0 ? 2 : 0;
        Intent intent = new Intent(context, EventDetailsActivity.class).putExtra("event_bean", bean).putExtra("type_id", type);
        // setup() runs the activity through create, start and resume, so its views and fragments
        // exist before settle() and the assertions.
        EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class, intent).setup().get();
        settle();
        return details;
    }

    /**
     * Pressing the option view follows the event's deity or community (followPostsStoresAndToasts
     * checks this). The reminder tests need it because those buttons are enabled only for a
     * followed event.
     */
    private EventDetailsActivity openFollowed(String name) {
        EventDetailsActivity details = open(name);
        details.findViewById(R.id.option).performClick();
        settle();
        return details;
    }

    /**
     * Returns the first fragment of the given class that already has a view, or null when the
     * fragment manager holds no such fragment with a view yet.
     */
    private static View page(EventDetailsActivity details, Class<? extends Fragment> type) {
        for (Fragment f : details.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return f.getView();
        }
        return null;
    }

    /**
     * The first child of the sliding-tabs view is the container that holds one view per tab. Its
     * child count is therefore the number of tabs, and getChildAt(i) is the i-th tab.
     */
    private static ViewGroup tabs(EventDetailsActivity details) {
        return (ViewGroup) ((ViewGroup) details.findViewById(R.id.sliding_tabs)).getChildAt(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsPictureNameDateAndTabsUnderAHeaderThatCollapses() {
        EventsBean bean = event("Ganesh Chaturthi");
        EventDetailsActivity details = open("Ganesh Chaturthi");
        ImageView image = (ImageView) details.findViewById(R.id.image);
        // Checks the resource the drawable was created from, so the test fails if the header still
        // shows the default placeholder picture.
        assertNotEquals(R.drawable.details_view_default, Shadows.shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("Ganesh Chaturthi", ((TextView) details.findViewById(R.id.textView1)).getText().toString());
        assertFalse(((TextView) details.findViewById(R.id.tv_date)).getText().toString().isEmpty());
        assertEquals("Rituals and Traditions", text(tabs(details), android.R.id.text1));
        View rituals = page(details, DetailsRitualsNTraditionsFragment.class);
        assertEquals(bean.getEvent_ceremony(), text(rituals, R.id.ceremony_text));
        // The auspicious-time spinner for this event is expected to hold exactly two entries.
        assertEquals(2, ((Spinner) rituals.findViewById(R.id.auspicious_time_spinner)).getCount());

        View tabStrip = details.findViewById(R.id.sliding_tabs);
        // The strip's starting offset is recorded so that the collapse can be measured relative to
        // it, not as an absolute value.
        float expanded = tabStrip.getTranslationY();
        // Scrolling the rituals page down by 100 px should move the tab strip up by the same 100
        // px. The assertion allows 0.5 px of rounding.
        rituals.findViewById(R.id.scroll).scrollTo(0, 100);
        assertEquals(expanded - 100, tabStrip.getTranslationY(), 0.5f);

        // Clicking the second tab should switch the pager to page 1, the About page, which shows
        // the "who" text of deity "1".
        tabs(details).getChildAt(1).performClick();
        settle();
        assertEquals(1, ((ViewPager) details.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(new DataHandler(context).getDeityById("1").getdeityWho(), text(page(details, DetailsAboutFragment.class), R.id.who_text));
        // A fresh Diwali page is expected to have only one tab in the strip.
        assertEquals(1, tabs(open("Diwali")).getChildCount());
    }

    @Test
    public void followPostsStoresAndToasts() {
        EventDetailsActivity details = open("Ganesh Chaturthi");
        details.findViewById(R.id.option).performClick();
        settle();
        // The follow is recorded on the server under the customer id, with type 1 (deity) and id
        // 1.
        assertTrue(server.follows(SavePreferences.getCustomerId(context), 1, 1));
        assertEquals("true", new DataHandler(context).getDeityById("1").getdeityIsActive());
        assertEquals(context.getString(R.string.msg_follow_success, "Ganesha"), ShadowToast.getTextOfLatestToast());
        assertTrue(details.findViewById(R.id.reminderbtn).isEnabled());
        // A newly opened page for the same event reads the stored follow state, so the follow
        // option is hidden there.
        assertEquals(View.GONE, open("Ganesh Chaturthi").findViewById(R.id.option).getVisibility());
    }

    @Test
    public void followingACommunityPostsTheCommunity() {
        openFollowed("Durga Puja");
        // For a community, the follow goes to the server with type 2 and the community id 11, and
        // the local community row becomes active.
        assertTrue(server.follows(SavePreferences.getCustomerId(context), 2, 11));
        assertEquals("true", new DataHandler(context).getCommunityById("11").getcommunityIsActive());
        // Follow state is stored per community, not per event, so a different event of the same
        // community also has its reminder button enabled.
        assertTrue(open("Poila Baisakh").findViewById(R.id.reminderbtn).isEnabled()); // another event of the community
    }

    private static ResolveInfo app(String pkg, String label) {
        // Builds a minimal resolver entry: a package, an activity named after the package plus
        // ".Share", and a non-localized label. The label lets the share list show "Mail" without
        // loading any resources.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Share";
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.applicationInfo.nonLocalizedLabel = label;
        return info;
    }

    @Test
    public void shareOffersTheAppsThatTakeTextAndSendsToTheChosenOne() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Both apps are registered for ACTION_SEND with type text/plain, the intent the share
        // dialog is expected to query. Their order here fixes their row positions, 0 and 1.
        Shadows.shadowOf(context.getPackageManager()).addResolveInfoForIntent(send, app("org.example.mail", "Mail"));
        Shadows.shadowOf(context.getPackageManager()).addResolveInfoForIntent(send, app("com.facebook.katana", "Facebook"));
        EventDetailsActivity details = open("Diwali");
        details.findViewById(R.id.sharebutton).performClick();
        // The share chooser is the most recent AlertDialog, and its list is looked up by id inside
        // that dialog.
        ListView apps = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.custom_share_list_view);
        assertEquals("Mail", text(apps.getAdapter().getView(0, null, apps), R.id.tv_share_adapter));
        // An item click with a null view and position 0 picks the "Mail" row.
        apps.performItemClick(null, 0, 0);
        Intent sent = Shadows.shadowOf(details).getNextStartedActivity();
        // The started intent is aimed directly at the chosen app's activity. The subject is the
        // app name, and the text starts with "Diwali is on " and ends with the application URL.
        assertEquals("org.example.mail.Share", sent.getComponent().getClassName());
        assertEquals(context.getString(R.string.app_name), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        String message = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message, message.startsWith("Diwali is on ") && message.endsWith(ApplicationConstants.APPLICATION_URL));

        // The second app, at row 1, is handled differently. No activity is started for it, and the
        // message, still containing the application URL, is written to the "ShareDialog" log tag.
        details.findViewById(R.id.sharebutton).performClick();
        ((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.custom_share_list_view)).performItemClick(null, 1, 1);
        assertNull(Shadows.shadowOf(details).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("ShareDialog").get(0).msg.contains(ApplicationConstants.APPLICATION_URL));
    }

    @Test
    public void reminderButtonsOpenAddReminderForTheEventAndItsPujaTiming() {
        EventDetailsActivity details = openFollowed("Ganesh Chaturthi");
        details.findViewById(R.id.reminderbtn).performClick();
        // The reminder button starts AddReminderActivity for a result. The reminder bean it passes
        // carries the id of the event being shown.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(details).getNextStartedActivityForResult();
        assertEquals(AddReminderActivity.class.getName(), started.intent.getComponent().getClassName());
        ReminderBean bean = started.intent.getParcelableExtra("main_reminder_bean");
        assertEquals(event("Ganesh Chaturthi").getEvent_PKCalEvID(), bean.get_event_id());

        // The puja-timing button on the rituals page starts the same screen with reminder_mode 2.
        page(details, DetailsRitualsNTraditionsFragment.class).findViewById(R.id.auspicious_btn).performClick();
        started = Shadows.shadowOf(details).getNextStartedActivityForResult();
        assertEquals(2, started.intent.getIntExtra("reminder_mode", -1));
        // A real AddReminderActivity is built from that intent and saved with "done". Its result
        // code is then handed back to the details page, after which the timing button must be
        // disabled.
        AddReminderActivity add = Robolectric.buildActivity(AddReminderActivity.class, started.intent).setup().get();
        add.findViewById(R.id.done).performClick();
        Shadows.shadowOf(details).receiveResult(started.intent, Shadows.shadowOf(add).getResultCode(), null);
        assertFalse(page(details, DetailsRitualsNTraditionsFragment.class).findViewById(R.id.auspicious_btn).isEnabled());
    }

    @Test
    public void firstSavedReminderAsksToRateOrSendFeedback() {
        EventDetailsActivity details = openFollowed("Ganesh Chaturthi");
        details.findViewById(R.id.reminderbtn).performClick();
        // Result code 1 is the code this test delivers for a saved reminder. The first one should
        // bring up the rate-or-feedback prompt.
        Shadows.shadowOf(details).receiveResult(Shadows.shadowOf(details).getNextStartedActivity(), 1, null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The third button closes the prompt without starting anything.
        prompt.findViewById(R.id.three_button_alert).performClick();
        assertFalse(prompt.isShowing());

        // It asks again after three more reminders.
        ApplicationConstants.reminderCount = 3;
        // With reminderCount set to 3, the next saved reminder shows the prompt again.
        details.findViewById(R.id.reminderbtn).performClick();
        Shadows.shadowOf(details).receiveResult(Shadows.shadowOf(details).getNextStartedActivity(), 1, null);
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.findViewById(R.id.one_button_alert).performClick();
        assertEquals("market://details?id=" + context.getPackageName(), Shadows.shadowOf(details).getNextStartedActivity().getDataString());
        prompt.findViewById(R.id.two_button_alert).performClick();
        // The second button opens ContactUsActivity. After it, the prompt is closed and the
        // FIRSTREMINDER preference is set to true.
        assertEquals(ContactUsActivity.class.getName(), Shadows.shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prompt.isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("FIRSTREMINDER", false));
    }

    @Test
    public void searchIconOpensSearchAndBackReturnsThere() {
        EventDetailsActivity details = open("Diwali");
        // The search icon starts SearchActivity.
        details.findViewById(R.id.btn_Search).performClick();
        Intent search = Shadows.shadowOf(details).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // With the static state reset in @Before, back only finishes this page and starts no other
        // screen.
        details.findViewById(R.id.backButton).performClick();
        assertTrue(details.isFinishing());
        assertNull(Shadows.shadowOf(details).getNextStartedActivity());

        // Creating SearchActivity from the same intent leaves state that the next details page
        // reads. That is why back on a page opened afterwards starts SearchActivity again instead
        // of only finishing.
        Robolectric.buildActivity(SearchActivity.class, search).setup();
        EventDetailsActivity fromSearch = open("Holi");
        fromSearch.findViewById(R.id.backButton).performClick();
        assertEquals(SearchActivity.class.getName(), Shadows.shadowOf(fromSearch).getNextStartedActivity().getComponent().getClassName());
    }
}
