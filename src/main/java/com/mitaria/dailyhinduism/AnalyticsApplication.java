package com.mitaria.dailyhinduism;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The application class named in the manifest. Screens cast getApplication() to it to share one
 * analytics tracker.
 */
public class AnalyticsApplication extends Application {

    private Tracker mTracker;

    /**
     * Returns the app's one tracker, making it on first use.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new Tracker("UA-placeholder");
        }
        return mTracker;
    }
}
