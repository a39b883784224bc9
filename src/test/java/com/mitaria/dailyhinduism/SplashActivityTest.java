/*
 * Checks the first-run splash screen: the intro pager starts with four pages and four dots, and
 * after the screen is recreated on the third page, that page's text is among the restored
 * fragments. A second test sends a connectivity broadcast while offline and expects no activity to
 * be started.
 */
package com.mitaria.dailyhinduism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

public class SplashActivityTest extends AppTest {

    @Test
    public void freshInstallShowsTheIntroPager() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        ViewPager pager = (ViewPager) splash.findViewById(R.id.pager_introduction);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.rl_first_time).getVisibility());
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(4, ((LinearLayout) splash.findViewById(R.id.viewPagerCountDots)).getChildCount());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tv_get_started).getVisibility());

        pager.setCurrentItem(2);
        // recreate() acts like a screen rotation; each restored fragment's first child text is
        // collected, and the list of texts serves as the failure message.
        splash = controller.recreate().get(); // the screen turns while the third page shows
        List<String> pages = new ArrayList<>();
        for (Fragment page : splash.getSupportFragmentManager().getFragments()) {
            pages.add(((TextView) ((ViewGroup) page.getView()).getChildAt(0)).getText().toString());
        }
        assertTrue(pages.toString(), pages.contains(splash.getString(R.string.intro_page3)));
    }

    @Test
    public void goingOfflineWhileNoTaskIsListedOpensNothing() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        setOnline(false);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The main looper is idled so the broadcast receiver runs before the check.
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
    }
}
