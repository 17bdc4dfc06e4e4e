package com.welmevo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the start and the tests share: the app launched as its launcher does, and waits for the server's answers. */
final class AppHost {

    private AppHost() {
    }

    /** Starts the manifest's launcher activity (Home) with the launcher's intent. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        // Launches whatever activity the manifest names for the launcher, so the tests follow it.
        Application app = RuntimeEnvironment.getApplication();
        // The device's id, which a real device has and Home.logUser reports.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4e60");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /**
     * Runs the main looper, where Volley, Glide and Lottie deliver, with its clock keeping pace for
     * animations, until done or 15 seconds pass.
     */
    static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
        // Wall-clock deadline. Each pass moves the looper's clock 20 ms and then sleeps 20 ms, so
        // Volley's threads really get time to answer.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so one that becomes true on the last
            // pass still passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
