/*
 * Runs the game activity under Robolectric as a program: main hands this class to JUnitCore, and
 * its one test drives AppActivity through start-up. It then runs each AdMob, Ad Generation and
 * TGSDK ad job once, presses back and shuts down, printing a header before each step. It makes no
 * assertions, so the printed log is the only record of what happened.
 */
package com.galridex.secretlove2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galridex.gameengine.AdGenerationManager;
import com.galridex.gameengine.AdmobManager;
import com.galridex.gameengine.TGAdManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the game activity under Robolectric through its life and calls each ad job once,
 * as the engine would, printing the log. Run with {@code mvn -q test-compile exec:java}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        // Prints the trace of each failure, then exits with 0 on success and 1 otherwise.
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        // Sends every Robolectric log line to standard output, so the SDK and ad logs appear
        // between the step headers.
        ShadowLog.stream = System.out;
        step("create, start, resume");
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();

        step("AdMob banner add, show, hide");
        AdmobManager admob = AdmobManager.getInstance();
        admob.addBanner(1, "admob-banner", 320, 100, 320, 50, 640, 1136, 1080, 1920, false);
        admob.showBanner(1);
        // Each idle runs whatever the preceding calls posted to the main looper before the next
        // step.
        idle();
        admob.hideBanner(1);
        step("AdMob interstitial load, show");
        admob.loadInterstitial(0, "admob-interstitial");
        idle();
        admob.showInterstitial(0);
        idle();
        step("AdMob rewarded video load, show");
        admob.loadRewardedVideo("admob-rewarded");
        idle();
        admob.showRewardedVideo();
        idle();

        step("Ad Generation banner add, show, hide");
        AdGenerationManager adg = AdGenerationManager.getInstance();
        adg.addBanner(2, "adg-location", 320, 100, 320, 50, 640, 1136, 1080, 1920, true, "bottom");
        adg.showBanner(2);
        idle();
        adg.hideBanner(2);

        step("TGSDK show");
        TGAdManager.getInstance().showAd("tg-placement");
        idle();

        step("Back");
        controller.get().onBackPressed();
        // Prints whether that back press finished the activity.
        System.out.println("finishing: " + controller.get().isFinishing());
        step("pause, stop, destroy");
        // Completes the lifecycle so the shutdown callbacks appear in the log.
        controller.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void step(String name) {
        System.out.println("== " + name);
    }
}
