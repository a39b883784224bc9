// Stand-in for the Facebook SDK (ShareDialog): Facebook is a sign-in service that is not here. Sharing
// needs a signed-in Facebook user, and nobody can sign in here, so show() ends as a user who closes the
// dialog without posting would: the registered callback's onCancel(), on the main thread.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        Log.i("ShareDialog", activity.getClass().getSimpleName() + " shares " + content.getContentUrl()
                + ": no Facebook sign-in here, cancelled");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }
}
