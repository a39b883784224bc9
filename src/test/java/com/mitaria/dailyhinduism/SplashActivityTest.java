package com.mitaria.dailyhinduism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.ConnectivityManager;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

public class SplashActivityTest extends AppTest {

    @Test
    public void freshInstallShowsTheIntroPager() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = (ViewPager) splash.findViewById(R.id.pager_introduction);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.rl_first_time).getVisibility());
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(4, ((LinearLayout) splash.findViewById(R.id.viewPagerCountDots)).getChildCount());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tv_get_started).getVisibility());
    }

    @Test
    public void goingOfflineWhileNoTaskIsListedOpensNothing() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        setOnline(false);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
    }
}
