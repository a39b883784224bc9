package com.mitaria.dailyhinduism.utils;

import android.content.Context;

import com.flurry.android.FlurryAgent;

/**
 * Flurry session wrappers, called from each screen's onStart and onStop after FlurryAgent.init.
 */
public class Analytics {

    public static void startSession(Context context) {
        FlurryAgent.onStartSession(context);
    }

    public static void stopSession(Context context) {
        FlurryAgent.onEndSession(context);
    }
}
