// Stand-in for Google Play services cloud messaging (GcmPubSub): the Play services app is not here;
// topic subscriptions are checked, logged and kept in SharedPreferences.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class GcmPubSub {

    private static final String TAG = "GcmPubSub";
    private static final String PREFS = "gcm_pubsub_stand_in";
    private static GcmPubSub instance;

    private final SharedPreferences prefs;

    private GcmPubSub(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub(context);
        }
        return instance;
    }

    public synchronized void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (registrationToken == null || registrationToken.isEmpty()) {
            throw new IllegalArgumentException("Invalid registration token: " + registrationToken);
        }
        if (topic == null || !topic.matches("/topics/[a-zA-Z0-9-_.~%]{1,900}")) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        // Unlike Play services, which registers the topic with the messaging server and can throw
        // IOException, this stub only records it in local preferences.
        Set<String> topics = new HashSet<String>(prefs.getStringSet(registrationToken, new HashSet<String>()));
        topics.add(topic);
        prefs.edit().putStringSet(registrationToken, topics).commit();
        Log.i(TAG, "subscribed " + registrationToken + " to " + topic);
    }
}
