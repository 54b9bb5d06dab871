package com.quadalin.radiokalidadfm;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.quadalin.radiokalidadfm.Receiver.LicenseStore;
import com.quadalin.radiokalidadfm.config.AppConfig;

import org.robolectric.Robolectric;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Points the app at the licence-server stand-in of stubs/ on this machine and waits for the
 * licence check that MainActivity starts.
 */
final class TestSupport {

    private static com.sun.net.httpserver.HttpServer server;

    static void useLicenseServerStandIn() throws Exception {
        if (server == null) {
            server = stubs.LicenseServer.start(0);
        }
        AppConfig.licenseServerUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        LicenseStore.license = null;
        LicenseStore.activated = false;
    }

    // Opens the main screen and lets the licence check that it starts finish.
    static MainActivity launchMain(Intent intent) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        finishLicenseCheck();
        return activity;
    }

    // LicenseCheckTask runs on AsyncTask's serial executor; a task queued behind it ends after it.
    static void finishLicenseCheck() throws Exception {
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapNavigationIcon(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }
}
