package com.evtatro.android_independent_video_sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evtatro.android_independent_video_sdk.adserver.AdServer;
import com.evtatro.android_independent_video_sdk.core.net.ReportTypes;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests and the examples: the ad-server stand-in on loopback, and waiting for work
 * that other threads hand back to the main looper.
 */
public final class RunSupport {

    private RunSupport() {
    }

    /** Starts the ad-server stand-in and points the AD_SERVER_URL setting at it. */
    public static AdServer startAdServer() throws IOException {
        AdServer server = AdServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The setting is read from the application's meta-data, so it is changed on the shadow
        // package info. The server has to be started first so that its url is known.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(ReportTypes.SERVER_KEY, server.baseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 10_000 ms from now.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Work handed back to the main looper only runs when the looper is idled, so it is
            // idled before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition fails, so a condition met on the
            // last pass still succeeds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // A short pause lets the other threads make progress between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
