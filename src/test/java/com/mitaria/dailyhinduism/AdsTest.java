/*
 * Checks the ad banner on screens built with Robolectric. One test closes the ad on three screens,
 * confirms the purchase offer and expects a failure toast, a retry dialog, the ad still shown and
 * the in-app flag still false. The other stores the ad-free flag first and expects the banner and
 * its close button gone.
 */
package com.mitaria.dailyhinduism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.mitaria.dailyhinduism.utils.SavePreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class AdsTest extends AppTest {

    @Test
    public void removeAdsPurchaseEndsUnpaidWithTheAdsKeptAndOffersARetry() {
        // The same checks run for each screen, and the type name in each message tells which
        // screen failed.
        for (Class<? extends Activity> type : Arrays.asList(NotificationListActivity.class, ContactUsActivity.class, SearchActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
            Activity screen = controller.get();
            settle();
            View ad = screen.findViewById(R.id.ad_view);
            assertEquals(View.VISIBLE, ad.getVisibility());
            screen.findViewById(R.id.closeAdv).performClick();
            // button1 is the dialog's positive button, so this accepts the offer that the close
            // button opened.
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
            settle();

            assertEquals(type.getName(), context.getString(R.string.in_app_purchase_failed), ShadowToast.getTextOfLatestToast());
            Dialog retry = ShadowDialog.getLatestDialog();
            assertEquals(type.getName(), context.getString(R.string.retry), ((TextView) retry.findViewById(android.R.id.message)).getText().toString());
            assertEquals(View.VISIBLE, ad.getVisibility());
            assertFalse(SavePreferences.getInAppMode(context));
            // Dismissing the dialog and destroying the screen keeps them from being the latest
            // dialog or a live screen when the next type is checked.
            retry.dismiss();
            controller.pause().stop().destroy(); // the user leaves the screen
        }
    }

    @Test
    public void storedAdFreeFlagHidesTheAds() {
        // The flag is stored before the screen is built, so the screen reads it during setup.
        SavePreferences.updateInAppMode(context, true);
        NotificationListActivity screen = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        settle();
        assertEquals(View.GONE, screen.findViewById(R.id.ad_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.closeAdv).getVisibility());
    }
}
