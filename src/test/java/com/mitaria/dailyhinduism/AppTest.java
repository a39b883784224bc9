package com.mitaria.dailyhinduism;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.mitaria.dailyhinduism.utils.SavePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import standin.WebService;

/** Base of the app's tests: the web-service stand-in runs in-process, the clock is today, the device is online. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final WebService server = WebService.shared();
    protected Context context;

    @Before
    public void startDevice() throws Exception {
        // The support library's LocalBroadcastManager keeps its receivers in a static instance,
        // which would carry one test's screens into the next.
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli());
        setOnline(true);
        // A device of its own: the stand-in keeps each device's customer and follows between tests.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + System.nanoTime());
    }

    @After
    public void answerAsUsual() {
        server.answerNext(null, null);
    }

    protected void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * A fresh install's first run as a user goes through it: the splash registers the device, Get
     * Started fetches the data, and home opens. Returns the intent that starts home.
     */
    protected Intent firstRun() {
        SplashActivity splash = registeredSplash();
        splash.findViewById(R.id.rl_bootom_button).performClick();
        Intent home = null;
        for (int i = 0; i < 20 && (home = Shadows.shadowOf(splash).getNextStartedActivity()) == null; i++) {
            settle();
        }
        return home;
    }

    /** A fresh install's splash, once it has registered the device. */
    protected SplashActivity registeredSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 20 && SavePreferences.getCustomerId(context).isEmpty(); i++) {
            settle();
        }
        return splash;
    }

    /** Starts each service the app asked for, as the system would; a start aimed at a non-service does nothing. */
    protected static void runStartedServices() {
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<?> type = Class.forName(intent.getComponent().getClassName());
                if (Service.class.isAssignableFrom(type)) {
                    Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
                }
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets the app's background work (AsyncTasks, HTTP calls, services) finish and runs what it posts:
     * at least a second, then until the AsyncTask pool has been idle for a while (at most a minute).
     */
    protected static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int quiet = 0;
        for (int i = 0; i < 3000 && (i < 50 || quiet < 25); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            runStartedServices();
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
    }
}
