/*
 * Walks AdManager.checkCache through three failures against a local AdServer, with one
 * RecordingListener registered for both the player events and the AdManager state events. The
 * config request fails, then the ad answer holds no ad, then the ad's video cannot be fetched.
 * Each step waits for a load error and checks the exact events and that no video became current.
 */
package com.evtatro.android_independent_video_sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evtatro.android_independent_video_sdk.RecordingListener;
import com.evtatro.android_independent_video_sdk.RunSupport;
import com.evtatro.android_independent_video_sdk.adserver.AdServer;
import com.evtatro.android_independent_video_sdk.listener.VideoListenerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdRequestFailureTest {

    @Test
    public void configFailureNoAdAndDownloadError() throws Exception {
        AdServer server = RunSupport.startAdServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingListener rec = new RecordingListener();
        // The listener is added to both the VideoListenerManager and the AdManager so player
        // events and download events land in one list.
        VideoListenerManager.getInstance().addListener(rec);
        AdManager manager = AdManager.getInstance(activity);
        manager.addListener(rec);

        // config failure: a load error, no ad request
        server.fail("config", 503);
        manager.checkCache(activity);
        RunSupport.waitFor(() -> rec.has("loadError"));
        // The config failure is the only event: no load start and no state change come before it.
        assertEquals(1, rec.events.size());
        // The HTTP status 503 is carried in the error text.
        assertTrue(rec.events.get(0), rec.events.get(0).contains("503"));
        // With no config, the ad request is never sent.
        assertTrue(server.requests("ad").isEmpty());

        // no ad (4000): NoExist, then the load error the else branch also gives
        server.answer("config", "{\"config\":{}}");
        server.answer("ad", "{\"sid\":1,\"ad\":null}");
        rec.events.clear();
        manager.checkCache(activity);
        RunSupport.waitFor(() -> rec.has("loadError"));
        assertEquals(Arrays.asList("state:VideoStateNoExist", "loadError:no ad"), rec.events);

        // the video cannot be downloaded: error and NoExist, nothing becomes current
        server.answer("ad", "{\"sid\":2,\"ad\":{\"id\":\"v2\",\"url\":\"" + server.url("video/missing.mp4")
                + "\",\"expire\":" + (System.currentTimeMillis() / 1000 + 3600) + "}}");
        rec.events.clear();
        manager.checkCache(activity);
        RunSupport.waitFor(() -> rec.has("loadError"));
        // The download begins, then its error, then NoExist, and the fifth entry is the load error
        // the wait stopped on.
        assertEquals(Arrays.asList("start", "state:VideoStateDownloading"), rec.events.subList(0, 2));
        assertTrue(rec.events.get(2), rec.events.get(2).startsWith("error:"));
        assertEquals("state:VideoStateNoExist", rec.events.get(3));
        assertEquals(5, rec.events.size());
        // The failed download leaves no current video.
        assertNull(manager.getCurrentVideo());
        server.stop();
    }
}
