/*
 * Tests WebViewPresenter, which fills and handles the ad's detail web view. The present helper
 * loads a fresh ad through AdManager from a new local server, builds a presenter on a
 * RecordingCallback and fires the will-present notification. The tests then push links through the
 * presenter's WebViewClient with open, or send complete-play notifications. They compare the
 * recorded callback calls, the download record row, the stored preference and the server's reports
 * and trackings.
 */
package com.evtatro.android_independent_video_sdk.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.evtatro.android_independent_video_sdk.RunSupport;
import com.evtatro.android_independent_video_sdk.adserver.AdServer;
import com.evtatro.android_independent_video_sdk.core.AdManager;
import com.evtatro.android_independent_video_sdk.data.prefs.PreferenceStore;
import com.evtatro.android_independent_video_sdk.data.records.DownloadRecordStore;
import com.evtatro.android_independent_video_sdk.listener.VideoListenerManager;
import com.evtatro.android_independent_video_sdk.model.VideoAdModel;
import com.evtatro.android_independent_video_sdk.presenter.view.WebViewCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewPresenterTest {
    private AdServer server;
    private Activity activity;
    /**
     * Replaced on each present call; the previous one is unregistered first so that only one
     * presenter listens.
     */
    private WebViewPresenter presenter;

    /** The detail web view the tests hand in: records each call. */
    static class RecordingCallback implements WebViewCallback {
        /**
         * Each call adds one entry: a bare name for close and replay, and a prefix with its
         * argument for the others.
         */
        final List<String> calls = new ArrayList<>();

        public void closeVideo() { calls.add("close"); }
        public void replay() { calls.add("replay"); }
        public void openExternalUrl(String url) { calls.add("external:" + url); }
        public void loadUrl(String url) { calls.add("url:" + url); }
        public void loadHtml(String html) { calls.add("html:" + html); }
        public void onVideoEnd(int value) { calls.add("end:" + value); }
    }

    /** Loads an ad through the core's request, then presents it to a new presenter. */
    private RecordingCallback present(String detailType, String detail) throws Exception {
        // When a test presents twice, the earlier presenter and server go away before the new ones
        // start.
        if (server != null) {
            presenter.unregister();
            server.stop();
        }
        server = RunSupport.startAdServer();
        RecordingAdView.serve(server, RecordingAdView.ad(server, System.currentTimeMillis() / 1000 + 3600, detailType, detail));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager manager = AdManager.getInstance(activity);
        // The current video is captured before the request so the wait can tell, by reference,
        // when a new ad has arrived.
        VideoAdModel before = manager.getCurrentVideo();
        manager.clearCache();
        manager.checkAndRequest(activity, 0);
        RunSupport.waitFor(() -> manager.getCurrentVideo() != before);
        RecordingCallback callback = new RecordingCallback();
        presenter = new WebViewPresenter(activity, callback);
        // The will-present notification makes the presenter load the detail into the callback as
        // html or as a url.
        VideoListenerManager.getInstance().notifyWillPresent();
        return callback;
    }

    private boolean open(String link) {
        // A true result means the presenter handled the link and the web view must not load it.
        return presenter.createWebViewClient().shouldOverrideUrlLoading(new WebView(activity), link);
    }

    @After
    public void forget() {
        presenter.unregister();
        server.stop();
    }

    @Test
    public void videoWillPresentLoadsTheDetailAsHtmlOrUrl() throws Exception {
        // One html detail and one url detail, each presented from scratch, each give exactly one
        // load call.
        assertEquals(Arrays.asList("html:<b>hi</b>"), present("html", "<b>hi</b>").calls);
        assertEquals(Arrays.asList("url:https://example.com/detail"), present("url", "https://example.com/detail").calls);
    }

    @Test
    public void linksReachTheCallbackWithTheirTarget() throws Exception {
        RecordingCallback callback = present("html", "x");
        // Drops the html load that presenting added, so only the link calls remain.
        callback.calls.clear();
        assertTrue(open("dvx://videoclose"));
        assertTrue(open("dvx://replay"));
        assertTrue(open("dvx://inapp?url=" + Uri.encode("https://example.com/in?a=1")));
        // An outapp link with download=1 and a package both opens externally and writes a download
        // record; the next one, without them, only opens.
        assertTrue(open("dvx://outapp?url=" + Uri.encode("https://example.com/out") + "&download=1&package=com.example.game"));
        assertTrue(open("dvx://outapp?url=" + Uri.encode("https://example.com/out2")));
        // An unknown host is left to the web view and records no call.
        assertFalse(open("dvx://other"));
        assertEquals(Arrays.asList("close", "replay", "url:https://example.com/in?a=1",
                "external:https://example.com/out", "external:https://example.com/out2"), callback.calls);

        // The single row holds the package from the outapp link, type 1 and a positive creation
        // time.
        try (Cursor cursor = DownloadRecordStore.getInstance(activity).getReadableDatabase()
                .query("download_record", new String[]{"package_name", "type", "create_time"}, null, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("com.example.game", cursor.getString(0));
            assertEquals(1, cursor.getInt(1));
            assertTrue(cursor.getLong(2) > 0);
        }
        // The wait polls for two detail reports because they are sent asynchronously; the first
        // one is a detail_jump.
        RunSupport.waitFor(() -> server.requests("report/detail").size() == 2);
        assertEquals("detail_jump", server.requests("report/detail").get(0).params.get("type"));
    }

    @Test
    public void storeSendsTheClickTrackingsAndStartsTheDownload() throws Exception {
        present("html", "x");
        // Gives the shadow ConnectivityManager a connected Wi-Fi network before the store link is
        // handled.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The apk path answers with 5000 zero bytes; the server logging a request for it shows
        // that the download started.
        server.answer("apk/game.apk", new byte[5000]);
        assertTrue(open("dvx://store?file_url=" + Uri.encode(server.url("apk/game.apk"))));
        RunSupport.waitFor(() -> server.requests("track/click").size() == 1 && server.requests("apk/game.apk").size() == 1);
        assertEquals("detail_download", server.requests("report/detail").get(0).params.get("type"));
        // The preference entry under key "77" afterwards holds JSON text containing "sid":42.
        assertTrue(PreferenceStore.getInstance(activity).getString("77").contains("\"sid\":42"));
    }

    @Test
    public void completePlayReportsPlayOnceNotAfterAReplay() throws Exception {
        RecordingCallback callback = present("html", "x");
        // Each complete play gives the callback end:0, with the replay link in between.
        VideoListenerManager.getInstance().notifyCompletePlay();
        assertTrue(open("dvx://replay"));
        VideoListenerManager.getInstance().notifyCompletePlay();
        assertEquals(Arrays.asList("html:x", "end:0", "replay", "end:0"), callback.calls);
        RunSupport.waitFor(() -> server.requests("report/play").size() == 1 && server.requests("track/win").size() == 1);
        // The extra 300 ms lets a second play report arrive if one were sent, so a count of 1
        // shows that the replay didn't report again.
        Thread.sleep(300);
        assertEquals(1, server.requests("report/play").size());
        assertEquals("video_play_act", server.requests("report/play").get(0).params.get("type"));
    }
}
