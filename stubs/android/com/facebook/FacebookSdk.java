// Stand-in for the Facebook SDK (FacebookSdk): Facebook is a sign-in service that is not here; it only
// notes that the SDK was set up.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
            Log.i("FacebookSdk", "initialized (stand-in; no Facebook sign-in here)");
        }
    }
}
