/*
 * A non-cancelable, indeterminate progress dialog that shows a custom layout with a frame
 * animation. The animation starts when the dialog is shown and stops when it is dismissed.
 */
package com.mitaria.dailyhinduism.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.mitaria.dailyhinduism.R;

public class LoaderProgressDialog extends ProgressDialog {
    private AnimationDrawable animation;

    public LoaderProgressDialog(Context context) {
        super(context);
    }

    public LoaderProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Returns the configured dialog without showing it.
     */
    public static ProgressDialog ctor(Context context) {
        LoaderProgressDialog dialog = new LoaderProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);

        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_custom_loader_progress_dialog);

        ImageView imageView = (ImageView) findViewById(R.id.animation);
        imageView.setBackgroundResource(R.drawable.loader_animation);
        // The animation is assigned only here, and the dialog runs onCreate while it is first
        // shown. show therefore calls super.show before start, so the field is set in time.
        animation = (AnimationDrawable) imageView.getBackground();
    }


    @Override
    public void show() {
        super.show();
        animation.start();
    }

    @Override
    public void dismiss() {
        // Any exception from dismissing or stopping is swallowed. For example, dismissing a dialog
        // that was never shown leaves animation null, and the resulting exception is ignored.
        try {
            super.dismiss();
            animation.stop();
        } catch (Exception e) {
        }
    }
}
