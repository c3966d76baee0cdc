package com.galridex.gameengine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galridex.secretlove2.AppActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Shared by the game tests: starts AppActivity as the program does and reads its log. */
public final class GameRun {

    private GameRun() {
    }

    public static ActivityController<AppActivity> start() {
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** The ads container that CommonFunction lays over the game view. */
    public static RelativeLayout ads(Activity activity) {
        // Index 1 relies on exactly one view being added to the content before the ads container.
        return (RelativeLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
    }

    public static void idle() {
        // Runs what has been posted to the main looper so far.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    public static long count(String tag, String msg) {
        // Matches the whole message, so messages with extra text are not counted.
        return log(tag).stream().filter(msg::equals).count();
    }

    /** The ad events CommonFunction handed to the game. */
    public static List<String> events() {
        // Keeps only the ad video events, leaving out lifecycle lines from the same tag.
        return log("CommonFunction").stream().filter(m -> m.startsWith("onAdsVideo")).collect(Collectors.toList());
    }
}
