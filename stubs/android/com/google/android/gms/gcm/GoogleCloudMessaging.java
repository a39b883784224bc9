// Stand-in for Google Play services cloud messaging (GoogleCloudMessaging): the Play services app is not
// here; only the scope name the app asks tokens for.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
