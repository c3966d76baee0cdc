/*
 * Checks VideoAdPresenter after a real play. Each test starts from the @Before step, which serves
 * one ad valid for an hour, empties the AdManager cache, requests the ad and waits until the view
 * has played it. The tests then check the download progress, the reports sent for playback
 * callbacks and the checkpoints fired by progress ticks. @After takes the presenter out of both
 * listener singletons and stops the server, so the next test's events don't reach it.
 */
package com.evtatro.android_independent_video_sdk.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evtatro.android_independent_video_sdk.RunSupport;
import com.evtatro.android_independent_video_sdk.adserver.AdServer;
import com.evtatro.android_independent_video_sdk.core.AdManager;
import com.evtatro.android_independent_video_sdk.listener.VideoListenerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoAdPresenterTest {
    private AdServer server;
    private Activity activity;
    private final RecordingAdView view = new RecordingAdView();
    private VideoAdPresenter presenter;

    @Before
    public void playAd() throws Exception {
        server = RunSupport.startAdServer();
        RecordingAdView.serve(server, RecordingAdView.ad(server, System.currentTimeMillis() / 1000 + 3600, "html", "x"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AdManager is reached through getInstance and outlives each test, so its cache is emptied
        // before the request.
        AdManager.getInstance(activity).clearCache();
        presenter = new VideoAdPresenter(activity, view);
        presenter.requestAd();
        RunSupport.waitFor(() -> !view.played.isEmpty());
    }

    @After
    public void forget() {
        AdManager.getInstance(activity).removeListener(presenter);
        VideoListenerManager.getInstance().removeListener(presenter);
        server.stop();
    }

    /**
     * Flattens each request to a path into "type:id:tr", for example "video_pause:slot1:tr1", so a
     * whole report set compares as one list.
     */
    private List<String> types(String path) {
        List<String> types = new ArrayList<>();
        for (AdServer.Request request : server.requests(path)) {
            types.add(request.params.get("type") + ":" + request.params.get("id") + ":" + request.params.get("tr"));
        }
        return types;
    }

    @Test
    public void requestAdShowsDownloadProgressThenPlaysTheLocalFile() {
        assertEquals("0%/0", view.progress.get(0));
        assertEquals("100%/100", view.progress.get(view.progress.size() - 1));
        // Each step has the form "a%/b". The loop parses b, so "100%/100" gives 100, and b must
        // stay within 0 to 100.
        for (String step : view.progress) {
            int percent = Integer.parseInt(step.substring(step.indexOf('/') + 1));
            assertTrue(step, percent >= 0 && percent <= 100);
        }
        // The played path names a downloaded local file of 20000 bytes, and the first ad request
        // carried reason "0".
        File file = new File(view.played.get(0));
        assertEquals(20000, file.length());
        assertEquals("0", server.requests("ad").get(0).params.get("reason"));
        // the presenter took the ad out of the cache, so the video's start asks for a new one
        presenter.videoWillPresent();
        RunSupport.waitFor(() -> server.requests("ad").size() == 2);
    }

    @Test
    public void playbackEventsSendTheirReports() {
        presenter.onPlayStart();
        presenter.onPause();
        presenter.onStop();
        presenter.onSuspend();
        presenter.onResumePlayback();
        // Five callbacks give five video reports plus one start tracking; the wait polls because
        // they are sent asynchronously.
        RunSupport.waitFor(() -> server.requests("report/video").size() == 5 && server.requests("track/start").size() == 1);
        List<String> types = types("report/video");
        // Sorted so the comparison doesn't depend on the order in which the requests reached the
        // server.
        types.sort(null);
        assertEquals(Arrays.asList("video_entrance:slot1:tr1", "video_pause:slot1:tr1", "video_replay:slot1:tr1",
                "video_resume:slot1:tr1", "video_stop:slot1:tr1"), types);
    }

    @Test
    public void checkpointsSendEachProgressAddressOnceAndTheMinImpression() throws Exception {
        // Checkpoints must be built before progress is checked. The tick of 3 reaches the minimum
        // impression, which the view counts once.
        presenter.buildCheckpoints();
        presenter.checkProgress(3);
        assertEquals(1, view.minReached);
        presenter.checkProgress(6);
        // Ticks of 6 and 11 cross the p5 and p10 trackings; the later ticks of 11 and 12 are past
        // them again and must not resend them.
        presenter.checkProgress(11);
        presenter.checkProgress(12);
        RunSupport.waitFor(() -> server.requests("report/video").size() == 1
                && server.requests("track/p5").size() == 1 && server.requests("track/p10").size() == 1);
        // Waits a further 300 ms so that any duplicate request still in flight reaches the server
        // before the counts are read.
        Thread.sleep(300);
        RunSupport.waitFor(() -> true);
        assertEquals(1, server.requests("track/p5").size());
        assertEquals(1, server.requests("track/p10").size());
        // The one video report is the minimum impression, whose total is 3.0, the progress of the
        // tick that reached it.
        AdServer.Request min = server.requests("report/video").get(0);
        assertEquals(Arrays.asList("video_imp", "min", "3.0", "slot1"), Arrays.asList(min.params.get("type"),
                min.params.get("phase"), min.params.get("total"), min.params.get("id")));
    }
}
