/*
 * Helpers for the download tests. network() swaps the active network on the ConnectivityManager
 * shadow. ad() builds a VideoAdModel from JSON derived from one campaign id, and info() builds a
 * bare DownloadInfo. Recorder turns each listener callback into a string that tests compare as a
 * list.
 */
package com.evtatro.android_independent_video_sdk.download;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evtatro.android_independent_video_sdk.download.core.callback.DownloadListener;
import com.evtatro.android_independent_video_sdk.download.core.error.DownloadError;
import com.evtatro.android_independent_video_sdk.download.core.model.DownloadInfo;
import com.evtatro.android_independent_video_sdk.model.VideoAdModel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** Shared by the download tests: the device's network, an app-download ad, and a listener that records events. */
public final class DownloadSupport {

    private DownloadSupport() {
    }

    /** Sets the active network: a ConnectivityManager.TYPE_* value, or -1 for none. */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active network. Any other type is reported as connected and
        // available, with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Every derived field follows from campaignId. For 77 the app name is App77, the slot id
     * slot77 and the tracking value tr77, which is why the starter test's toast reads App77.
     */
    public static VideoAdModel ad(int campaignId, String packageName, String apkUrl) {
        VideoAdModel model = VideoAdModel.parse("{\"cid\":" + campaignId + ",\"pkg_name\":\"" + packageName
                + "\",\"app_name\":\"App" + campaignId + "\",\"id\":\"slot" + campaignId + "\",\"tr\":\"tr" + campaignId + "\"}");
        // The download URL is set after parsing because the JSON has none. The session id is
        // always 99, the value the stored record is checked for.
        model.downloadUrl = apkUrl;
        model.sessionId = "99";
        return model;
    }

    /**
     * Only task id, package name and status are set; every other field keeps DownloadInfo's
     * defaults.
     */
    public static DownloadInfo info(long taskId, String packageName, int status) {
        DownloadInfo info = new DownloadInfo();
        info.setTaskId(taskId);
        info.setPackageName(packageName);
        info.setStatus(status);
        return info;
    }

    /** Records "event:package" for every callback. */
    public static class Recorder implements DownloadListener {
        /**
         * Public so tests read it directly. Entries keep callback order, for example
         * installed:com.known before deleted:com.known.
         */
        public final List<String> events = new ArrayList<>();

        /**
         * Joins the callback name and package name with a colon.
         */
        private void add(String name, DownloadInfo info) { events.add(name + ":" + info.getPackageName()); }
        @Override public void onStarted(DownloadInfo info) { add("started", info); }
        @Override public void onProgress(DownloadInfo info) { add("progress", info); }
        @Override public void onPaused(DownloadInfo info) { add("paused", info); }
        @Override public void onResumed(DownloadInfo info) { add("resumed", info); }
        @Override public void onCompleted(DownloadInfo info) { add("completed", info); }
        @Override public void onCancelled(DownloadInfo info) { add("cancelled", info); }
        @Override public void onInstalled(DownloadInfo info) { add("installed", info); }
        @Override public void onDeleted(DownloadInfo info) { add("deleted", info); }
        @Override public void onReady(DownloadInfo info) { add("ready", info); }
        @Override public void onError(DownloadInfo info, DownloadError error) { add("error", info); }
    }
}
