/*
 * Runs the whole successful flow against a local AdServer: config, then the ad, then the video
 * download, then a second check answered from the cache. It checks the event order seen by one
 * listener on both managers, the exact requests and their parameters, the fields of the current
 * VideoAdModel, and that the cached file matches the served bytes.
 */
package com.evtatro.android_independent_video_sdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evtatro.android_independent_video_sdk.RecordingListener;
import com.evtatro.android_independent_video_sdk.RunSupport;
import com.evtatro.android_independent_video_sdk.adserver.AdServer;
import com.evtatro.android_independent_video_sdk.listener.VideoListenerManager;
import com.evtatro.android_independent_video_sdk.model.VideoAdModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {

    @Test
    public void configAdDownloadThenCache() throws Exception {
        AdServer server = RunSupport.startAdServer();
        // The video is 50000 bytes, all 7, so the cached file can be compared with it byte for
        // byte.
        byte[] video = new byte[50_000];
        Arrays.fill(video, (byte) 7);
        long expire = System.currentTimeMillis() / 1000 + 3600;
        server.answer("config", "{\"config\":{\"auto_req\":1}}");
        // The sid is larger than an int can hold and must come back unchanged as the text
        // 123456789012.
        server.answer("ad", "{\"sid\":123456789012,\"params\":{\"slot\":\"s1\"},\"ad\":{\"adid\":\"a1\",\"id\":\"v1\","
                + "\"tr\":\"t1\",\"url\":\"" + server.url("video/1.mp4") + "\",\"expire\":" + expire + "}}");
        server.answer("video/1.mp4", video);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingListener rec = new RecordingListener();
        VideoListenerManager.getInstance().addListener(rec);
        AdManager manager = AdManager.getInstance(activity);
        manager.addListener(rec);

        manager.checkCache(activity);
        // The wait also stops on a load error, so a failure shows up in the assertions instead of
        // a timeout.
        RunSupport.waitFor(() -> rec.has("state:VideoStateFinishedCache") || rec.has("loadError"));

        List<String> events = rec.events;
        assertEquals("start", events.get(0));
        assertEquals("state:VideoStateDownloading", events.get(1));
        // The last progress report covers the full file, 50000 of 50000, and comes fourth from the
        // end.
        assertEquals("progress:50000/50000", events.get(events.size() - 4));
        // FinishedCache appears both before and after the download's finish event.
        assertEquals(Arrays.asList("state:VideoStateFinishedCache", "finish", "state:VideoStateFinishedCache"),
                events.subList(events.size() - 3, events.size()));
        // Exactly three requests, in this order, with no repeats.
        assertEquals(Arrays.asList("/config", "/ad", "/video/1.mp4"),
                server.requests().stream().map(r -> r.path).collect(java.util.stream.Collectors.toList()));
        assertEquals("4", server.requests("ad").get(0).params.get("reason"));
        // The ad request sends the publish id secretlove2 even though this test never sets one.
        assertEquals("secretlove2", server.requests("ad").get(0).params.get("publish_id"));

        VideoAdModel current = manager.getCurrentVideo();
        // slotId is taken from the ad's id field, v1, not from its adid.
        assertEquals("v1", current.slotId);
        assertEquals("123456789012", current.sessionId);
        assertArrayEquals(video, Files.readAllBytes(new File(current.videoPath).toPath()));
        assertEquals("s1", manager.getDownloader().getRemoteParams().get("slot"));

        // a valid cached file answers the next check without the server
        rec.events.clear();
        manager.checkCache(activity);
        // The cached answer comes before checkCache returns, so no wait is needed and only the
        // finished state is recorded.
        assertEquals(Arrays.asList("state:VideoStateFinishedCache"), rec.events);
        // The request count stays at three, so the second check did not contact the server.
        assertEquals(3, server.requests().size());
        assertTrue(new File(manager.getCurrentVideo().videoPath).exists());
        server.stop();
    }
}
