/*
 * Runs one check of the ad cache flow against a local AdServer and prints what the listener hears.
 * The server answers config, ad and video requests, and the test waits until the listener sees a
 * finished cache or a load error. It then prints the cached video file if one became current.
 */
package com.evtatro.android_independent_video_sdk;

import android.app.Activity;

import com.evtatro.android_independent_video_sdk.adserver.AdServer;
import com.evtatro.android_independent_video_sdk.core.AdManager;
import com.evtatro.android_independent_video_sdk.core.ConfigHelper;
import com.evtatro.android_independent_video_sdk.listener.VideoListenerManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Example run: starts the ad-server stand-in, sets a publish id, registers a VideoPlayerListener,
 * calls AdManager.checkCache and prints the states it gets and the cached file.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoExample {

    /**
     * Running through JUnitCore keeps the RobolectricTestRunner, so the Android classes are
     * available; the exit code is 0 on success and 1 otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(VideoExample.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void checkCache() throws Exception {
        AdServer server = RunSupport.startAdServer();
        server.answer("config", "{\"config\":{\"auto_req\":1}}");
        // The expiry is in seconds, one hour past now, so the ad is still valid when the video is
        // cached.
        server.answer("ad", "{\"sid\":42,\"params\":{\"slot\":\"example\"},\"ad\":{\"adid\":\"ad-1\",\"id\":\"video-1\","
                + "\"url\":\"" + server.url("video/example.mp4") + "\",\"expire\":"
                + (System.currentTimeMillis() / 1000 + 3600) + "}}");
        // A 64 KiB body of zero bytes is served as the video file.
        server.answer("video/example.mp4", new byte[64 * 1024]);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigHelper.getInstance(activity).setPublishId("example-publisher");
        // A one-element array, so the anonymous listener can change a value the waiting lambda
        // reads.
        final boolean[] done = new boolean[1];
        VideoListenerManager.getInstance().addListener(new RecordingListener() {
            @Override
            public void videoVailable(VideoState state) {
                System.out.println("video state: " + state);
                // The or keeps the flag set once the finished state is seen, so a later state
                // cannot clear it.
                done[0] |= state == VideoState.VideoStateFinishedCache;
            }

            @Override
            public void videoDidLoadError(String error) {
                System.out.println("load error: " + error);
                // A load error also ends the wait, so a failed run does not sit until the
                // ten-second timeout.
                done[0] = true;
            }
        });
        AdManager.getInstance(activity).checkCache(activity);
        RunSupport.waitFor(() -> done[0]);
        // No current video after a failed load, so the file is printed only when one was cached.
        if (AdManager.getInstance(activity).getCurrentVideo() != null) {
            File file = new File(AdManager.getInstance(activity).getCurrentVideo().videoPath);
            System.out.println("cached file: " + file + " (" + file.length() + " bytes)");
        }
        server.stop();
    }
}
