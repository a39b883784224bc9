// Stand-in for Google Play services analytics (Tracker): the Play services app is not here; hits are
// written to the log instead of being sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private static final String TAG = "Tracker";

    private final String trackingId;
    private String screenName;

    public Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Logs the hit, with the tracking id and the current screen name added, as one line. */
    public void send(Map<String, String> hit) {
        Map<String, String> params = new HashMap<String, String>(hit);
        params.put("&tid", trackingId);
        if (screenName != null) {
            params.put("&cd", screenName);
        }
        Log.i(TAG, "hit " + params);
    }
}
