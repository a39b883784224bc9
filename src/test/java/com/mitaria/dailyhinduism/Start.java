package com.mitaria.dailyhinduism;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TimeZone;

/**
 * Starts the app the way its launcher would (not part of the test run; see README): the web-service
 * stand-in runs in-process, SplashActivity opens on a fresh install, its start-up work runs, each
 * activity the app starts is followed in turn, and each screen is saved to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // the device is in New Delhi
        File screens = new File("target/screens");
        screens.mkdirs();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int step = 1; activity != null && step <= 10; step++) {
            settle();
            Thread.sleep(2000); // what a screen puts off (home marks its event days after 2 s)
            settle();
            save(activity, new File(screens, step + "-" + activity.getClass().getSimpleName() + ".png"));
            System.out.println("Start: screen " + step + " " + activity.getClass().getSimpleName());
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null && activity instanceof SplashActivity) {
                // A fresh install waits on the intro pages until the user presses Get Started.
                activity.findViewById(R.id.rl_bootom_button).performClick();
                settle();
                next = Shadows.shadowOf(activity).getNextStartedActivity();
            }
            activity = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            allowPermissions(activity);
        }
    }

    /** The user allows what the screen asks for; the device knows where it is. */
    private static void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = activity == null ? null : Shadows.shadowOf(activity).getLastRequestedPermission();
        if (request == null) return;
        Shadows.shadowOf(activity).getNextStartedActivity(); // the system's permission screen
        Shadows.shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.61);
        here.setLongitude(77.21);
        Shadows.shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
    }

    private static void save(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
