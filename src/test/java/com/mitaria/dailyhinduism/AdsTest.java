package com.mitaria.dailyhinduism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.mitaria.dailyhinduism.utils.SavePreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AdsTest extends AppTest {

    @Test
    public void removeAdsPurchaseEndsUnpaidWithTheAdsKept() {
        NotificationListActivity screen = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        settle();
        View ad = screen.findViewById(R.id.ad_view);
        assertEquals(View.VISIBLE, ad.getVisibility());
        screen.findViewById(R.id.closeAdv).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals(context.getString(R.string.in_app_purchase_failed), ShadowToast.getTextOfLatestToast());
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.retry), Shadows.shadowOf(retry).getMessage().toString());
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertFalse(SavePreferences.getInAppMode(context));
    }

    @Test
    public void storedAdFreeFlagHidesTheAds() {
        SavePreferences.updateInAppMode(context, true);
        NotificationListActivity screen = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        settle();
        assertEquals(View.GONE, screen.findViewById(R.id.ad_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.closeAdv).getVisibility());
    }
}
