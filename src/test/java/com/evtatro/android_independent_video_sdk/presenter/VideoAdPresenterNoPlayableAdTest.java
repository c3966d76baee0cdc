/*
 * Drives VideoAdPresenter against a local ad server in two phases. First the server answers
 * "null", so the view records an error, and a finished-cache notification then makes the presenter
 * show a toast and finish its activity. Then the server serves an ad whose expiry of 1000 seconds
 * is long past. The presenter asks again with reason "3" instead of playing it, and once an ad
 * valid for another hour is served, the same view plays it.
 */
package com.evtatro.android_independent_video_sdk.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evtatro.android_independent_video_sdk.RunSupport;
import com.evtatro.android_independent_video_sdk.VideoState;
import com.evtatro.android_independent_video_sdk.adserver.AdServer;
import com.evtatro.android_independent_video_sdk.core.AdManager;
import com.evtatro.android_independent_video_sdk.listener.VideoListenerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoAdPresenterNoPlayableAdTest {

    @Test
    public void noAdToastsAndFinishesAndAnExpiredAdGivesWayToTheNext() throws Exception {
        AdServer server = RunSupport.startAdServer();
        RecordingAdView.serve(server, "null");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingAdView view = new RecordingAdView();
        VideoAdPresenter presenter = new VideoAdPresenter(activity, view);
        presenter.requestAd();
        RunSupport.waitFor(() -> !view.errors.isEmpty());
        VideoListenerManager.getInstance().notifyAvailable(VideoState.VideoStateFinishedCache);
        assertEquals("无可播放视频！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The first presenter leaves both listener singletons here, or it would also answer the
        // second phase's notifications.
        AdManager.getInstance(activity).removeListener(presenter);
        VideoListenerManager.getInstance().removeListener(presenter);

        RecordingAdView.serve(server, RecordingAdView.ad(server, 1000, "html", "x"));
        RecordingAdView expiredView = new RecordingAdView();
        new VideoAdPresenter(Robolectric.buildActivity(Activity.class).setup().get(), expiredView).requestAd();
        // The wait polls because the rejection and the new request happen asynchronously.
        RunSupport.waitFor(() -> server.requests("ad").stream().anyMatch(r -> "3".equals(r.params.get("reason"))));
        assertTrue(expiredView.played.isEmpty());
        RecordingAdView.serve(server, RecordingAdView.ad(server, System.currentTimeMillis() / 1000 + 3600, "html", "x"));
        RunSupport.waitFor(() -> !expiredView.played.isEmpty());
    }
}
