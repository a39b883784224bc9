// Stand-in for Google Play services ads (AdView): the Play services app is not here; shows a plain
// labelled box in place of an ad, and loadAd reports onAdLoaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private static final String TAG = "AdView";
    private static final int HEIGHT_DP = 50;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean destroyed;

    private final Runnable reportLoaded = new Runnable() {
        @Override
        public void run() {
            if (!destroyed && adListener != null) {
                adListener.onAdLoaded();
            }
        }
    };

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable box = new GradientDrawable();
        box.setColor(Color.rgb(0xEE, 0xEE, 0xEE));
        box.setStroke(dp(1), Color.GRAY);
        setBackground(box);

        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.DKGRAY);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, dp(HEIGHT_DP)));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** The placeholder is always there, so every request loads; the listener hears of it on the main thread. */
    public void loadAd(AdRequest request) {
        Log.i(TAG, "loadAd " + request);
        if (!destroyed) {
            handler.post(reportLoaded);
        }
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(reportLoaded);
    }
}
