/*
 * Fetches a GCM registration token on the IntentService worker thread and stores it as "GCMID" in
 * the default SharedPreferences and in ApplicationConstants.GCMId. It records the outcome in the
 * "sentTokenToServer" flag. Whether it succeeds or fails, it then broadcasts
 * "registrationComplete" locally so listeners can read that flag.
 */
package com.mitaria.dailyhinduism;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.mitaria.dailyhinduism.utils.ApplicationConstants;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super(TAG);
    } 

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // Locks on the static TAG string, so overlapping runs in the process fetch and store
            // the token one at a time.
            synchronized (TAG) {
                InstanceID instanceID = InstanceID.getInstance(this);
                String token = instanceID.getToken("YOUR_GCM_SENDER_ID",
                        GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                Log.i(TAG, "GCM Registration Token: " + token);
                sendRegistrationToServer(token);
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("GCMID", token).commit();
                ApplicationConstants.GCMId = token;
                // Set to true only after every earlier step returns; any exception goes to the
                // catch block, which stores false instead.
                sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }

        // Sent after both success and failure, so receivers must check "sentTokenToServer".
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationToServer(String token) {
    }

    /**
     * Subscribes the token to each entry of TOPICS under "/topics/", e.g. "/topics/global".
     */
    private void subscribeTopics(String token) throws IOException {
        for (String topic : TOPICS) {
            GcmPubSub pubSub = GcmPubSub.getInstance(this);
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
