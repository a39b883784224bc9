/*
 * Exercises the screen that lists deities and communities to follow, and the event search screen,
 * checking the rows shown, what the server records as followed and what the local event store
 * holds. The helper rows() lays a ListView out at a fixed size and turns each child into one
 * string, so list contents can be compared as plain lists. tapButtonOf() builds on rows() to find
 * a row by its label and press its follow button, then calls settle() before returning.
 * eventsOfCommunity() counts stored events of one community, which shows whether a follow or
 * unfollow changed the local store.
 */
package com.mitaria.dailyhinduism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mitaria.dailyhinduism.beans.EventsBean;
import com.mitaria.dailyhinduism.customviews.MaterialCalendarView;
import com.mitaria.dailyhinduism.utils.DataHandler;
import com.mitaria.dailyhinduism.utils.JsonWebServiceUtility;
import com.mitaria.dailyhinduism.utils.SavePreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PreferencesAndSearchTest extends AppTest {

    @Test
    public void followingMovesTheRowFetchesCommunityEventsAndHomeNamesTheFollowsWithoutEvents() {
        // Location permissions are granted before the home screen is built, so its setup runs as
        // if the user had already allowed them.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CalenderActivity home = Robolectric.buildActivity(CalenderActivity.class, firstRun()).setup().get();
        settle();
        // Two months on, none of Ganesha's or Marathi's events (a few days from today) falls.
        MaterialCalendarView calendar = (MaterialCalendarView) home.findViewById(R.id.gv_calendar);
        calendar.nextMonthSelected();
        calendar.nextMonthSelected();
        settle();
        // The filter item starts the preference screen for a result; the recorded intent is used
        // to build the real activity, so it gets the same extras, and is reused at the end to
        // deliver the result back.
        Shadows.shadowOf(home).clickMenuItem(R.id.action_filter);
        ShadowActivity.IntentForResult open = Shadows.shadowOf(home).getNextStartedActivityForResult();
        PreferenceListActivity prefs = Robolectric.buildActivity(PreferenceListActivity.class, open.intent).setup().get();
        ListView list = (ListView) prefs.findViewById(R.id.preferenceList);
        // With nothing followed there is one section title and every deity in name order; after
        // the first follow the list splits into a following section and a "More" section.
        assertEquals(Arrays.asList("Deities", "Durga", "Ganesha", "Hanuman", "Lakshmi", "Shiva", "Vishnu"), rows(list));

        tapButtonOf(list, "Ganesha");
        String cid = SavePreferences.getCustomerId(context);
        // The server is asked directly whether the follow was recorded, with the customer id
        // stored on the device; the same call checks the community follow with type 2, the type_id
        // that opens the communities list below.
        assertTrue(server.follows(cid, 1, 1));
        assertEquals(Arrays.asList("Deities you are following", "Ganesha", "More Deities", "Durga", "Hanuman",
                "Lakshmi", "Shiva", "Vishnu"), rows(list));

        prefs.findViewById(R.id.tv_communities).performClick();
        // Three taps on the same row: follow, unfollow, follow. After the unfollow the store holds
        // 0 events of community 13, and after the final follow it holds exactly 1, so unfollowing
        // removes the community's events and following fetches them again.
        tapButtonOf(list, "Marathi");
        tapButtonOf(list, "Marathi");
        assertEquals(0, eventsOfCommunity("13"));
        tapButtonOf(list, "Marathi");
        assertTrue(server.follows(cid, 2, 13));
        assertEquals(1, eventsOfCommunity("13"));
        assertEquals(Arrays.asList("Communities you are following", "Marathi", "More Communities", "Bengali",
                "Gujarati", "Tamil"), rows(list));

        prefs.findViewById(R.id.backButton).performClick();
        ShadowActivity shadowPrefs = Shadows.shadowOf(prefs);
        // The preference screen's result code and intent are handed to the home screen under the
        // original request, as the framework would when the preference screen closes.
        Shadows.shadowOf(home).receiveResult(open.intent, shadowPrefs.getResultCode(), shadowPrefs.getResultIntent());
        // The calendar was moved two months forward, so the home screen shows its empty layout,
        // and its label names both follows in order: deity first, then community.
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_events_layout).getVisibility());
        assertEquals("For Ganesha and Marathi", ((TextView) home.findViewById(R.id.pref_names)).getText().toString());

        // Opened on the communities, it lists them.
        Intent communities = new Intent(context, PreferenceListActivity.class).putExtra("type_id", 2);
        // A new screen opened with type_id 2 starts on communities without the tab being clicked,
        // and still shows Marathi as followed from earlier in the test.
        list = (ListView) Robolectric.buildActivity(PreferenceListActivity.class, communities).setup().get().findViewById(R.id.preferenceList);
        assertEquals(Arrays.asList("Communities you are following", "Marathi", "More Communities", "Bengali",
                "Gujarati", "Tamil"), rows(list));
    }

    @Test
    public void aFollowWhoseEventsCantBeLoadedFailsKeepingTheStoredTimingsAndClosesTheLoader() throws Exception {
        firstRun();
        // All events for the customer are fetched straight from the server, and only event 16 is
        // kept to build a reply for the next preference-events request.
        JSONArray events = new JSONArray(JsonWebServiceUtility.executeHttpGet(
                server.baseUrl() + "Events/" + SavePreferences.getCustomerId(context)));
        JSONArray broken = new JSONArray();
        for (int i = 0; i < events.length(); i++) {
            if (events.getJSONObject(i).getString("EventID").equals("16")) broken.put(events.getJSONObject(i));
        }
        // The reply holds event 16 followed by an empty object, so the second entry has none of
        // the fields of an event.
        server.answerNext("PreferenceEvents/", broken.put(new JSONObject()).toString()); // the second event is cut off
        PreferenceListActivity prefs = Robolectric.buildActivity(PreferenceListActivity.class).setup().get();
        ListView list = (ListView) prefs.findViewById(R.id.preferenceList);
        prefs.findViewById(R.id.tv_communities).performClick();
        tapButtonOf(list, "Marathi");
        // After the first tap, event 16 still has exactly one stored timing.
        assertEquals(1, new DataHandler(context).getAuspiciousTimeForEvent("16").size());

        // The button is clicked directly, not through tapButtonOf, because that helper calls
        // settle() before the network can be switched off.
        list.getChildAt(rows(list).indexOf("Marathi")).findViewById(R.id.btn_follow).performClick();
        setOnline(false); // after the follow was posted
        settle();
        // On failure the loading dialog must be closed and the toast must read the failure message
        // formatted with the word for follow.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(String.format(context.getString(R.string.failed_follow_unfollow), context.getString(R.string.follow)),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchNeedsThreeLettersShowsMatchesOrNoResultAndOpensAnEvent() {
        firstRun();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText query = (EditText) search.findViewById(R.id.textsearch);
        ListView list = (ListView) search.findViewById(R.id.eventlistview);
        query.setText("sh");
        // A two-letter query is refused with a toast, and no adapter is ever set on the results
        // list.
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals("Keywords must be greater than 2 characters", ShadowToast.getTextOfLatestToast());
        assertNull(list.getAdapter());

        query.setText("shiv");
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        // Each found row reads deity and event name, joined by rows().
        assertEquals(Arrays.asList("Shiva: Maha Shivaratri", "Shiva: Pradosh Vrat"), rows(list));
        // Repeating the same search still gives 2 rows, not 4, so new results replace the old ones
        // rather than being appended.
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals("searching again replaces the results", 2, rows(list).size());
        SearchActivity other = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) other.findViewById(R.id.textsearch)).setText("bengal");
        other.findViewById(R.id.Search).performClick();
        settle();
        // Another search screen's "bengal" search must not change the first screen's adapter,
        // whose first item is still Maha Shivaratri.
        assertEquals("a second search screen keeps its results to itself", "Maha Shivaratri",
                ((EventsBean) list.getAdapter().getItem(0)).getEvent_Name());

        query.setText("bengal");
        search.findViewById(R.id.Search).performClick();
        settle();
        // Community matches show a "Community" prefix and the community name before the event
        // name.
        assertEquals(Arrays.asList("Community: Bengali: Durga Puja", "Community: Bengali: Poila Baisakh"), rows(list));
        // The second row is clicked; the details screen gets the event as the parcelable extra
        // event_bean.
        list.getChildAt(1).performClick();
        Intent details = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Poila Baisakh", ((EventsBean) details.getParcelableExtra("event_bean")).getEvent_Name());

        // Cancel clears both the query text and the result rows.
        search.findViewById(R.id.textCancel).performClick();
        assertEquals("", query.getText().toString());
        assertEquals(0, rows(list).size());

        // A successful search runs first, so the check below shows that a no-match search replaces
        // earlier results with the empty view and a message ending in the query.
        query.setText("shiv");
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        query.setText("zzzz");
        search.findViewById(R.id.Search).performClick();
        settle();
        assertEquals(View.VISIBLE, search.findViewById(android.R.id.empty).getVisibility());
        assertEquals(context.getString(R.string.no_result) + " zzzz",
                ((TextView) search.findViewById(R.id.textempty)).getText().toString());
        search.findViewById(R.id.back_button).performClick();
        // The back button finishes the search screen.
        assertTrue(search.isFinishing());
    }

    private void tapButtonOf(ListView list, String name) {
        // rows() is called only for its layout, which creates the child views searched below; only
        // rows that fit in the 2000-pixel height are found.
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = (TextView) row.findViewById(R.id.prefname);
            // contentEquals is used because getText returns a CharSequence that may not be a
            // String.
            if (label != null && name.contentEquals(label.getText())) {
                row.findViewById(R.id.btn_follow).performClick();
                settle();
                return;
            }
        }
        // A missing name fails the test and lists the rows that were shown.
        throw new AssertionError(name + " not listed: " + rows(list));
    }

    /** The name shown on each row: a section title, a deity or community, or a found event's deity or community and name. */
    private static List<String> rows(ListView list) {
        // ListView creates child views only during layout, so the list is measured and laid out at
        // exactly 480 by 2000 pixels before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            String row = "";
            // The four ids are tried in this order, and each one present adds its text, joined by
            // ": "; for example, fields "Shiva" and "Pradosh Vrat" give "Shiva: Pradosh Vrat", and
            // a row with none of them gives "".
            for (int id : new int[] {R.id.preference_name, R.id.prefname, R.id.parent_name, R.id.name}) {
                TextView text = (TextView) list.getChildAt(i).findViewById(id);
                if (text != null) row += (row.isEmpty() ? "" : ": ") + text.getText();
            }
            rows.add(row);
        }
        return rows;
    }

    private int eventsOfCommunity(String id) {
        int n = 0;
        // Each call reads every stored event and counts those whose community id equals id, so a
        // new DataHandler sees the current store.
        for (EventsBean e : new DataHandler(context).getAllEvnts()) if (id.equals(e.getEvent_communityid())) n++;
        return n;
    }
}
