/*
 * Runs DownloadStarter end to end against the test AdServer. On Wi-Fi, a start writes a preference
 * record keyed by campaign id and shows a queued toast. It then downloads the APK and starts an
 * install intent. On mobile data a confirm dialog comes first: cancel sends an app_download_fail
 * report and leaves no task, while OK registers and downloads it. A Recorder on the
 * DownloadManager confirms each completion.
 */
package com.evtatro.android_independent_video_sdk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.evtatro.android_independent_video_sdk.RunSupport;
import com.evtatro.android_independent_video_sdk.adserver.AdServer;
import com.evtatro.android_independent_video_sdk.core.net.ReportTypes;
import com.evtatro.android_independent_video_sdk.data.prefs.PreferenceStore;
import com.evtatro.android_independent_video_sdk.download.core.DownloadManager;
import com.evtatro.android_independent_video_sdk.download.core.DownloadRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadStarterTest {

    @Test
    public void wifiDownloadsAndInstallsMobileAsksFirst() throws Exception {
        AdServer server = RunSupport.startAdServer();
        byte[] apk = new byte[40_000];
        Arrays.fill(apk, (byte) 3);
        server.answer("apk/x.apk", apk);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReportTypes.init(activity);
        DownloadSupport.Recorder rec = new DownloadSupport.Recorder();
        DownloadManager.getInstance(activity).addListener(rec);
        DownloadSupport.network(ConnectivityManager.TYPE_WIFI);

        DownloadStarter.getInstance(activity).startDownload(DownloadSupport.ad(77, "com.example.x", server.url("apk/x.apk")));
        // The record is stored under the campaign id as a string key. It holds session id 99 from
        // DownloadSupport.ad, the campaign id and the tracking value.
        String record = PreferenceStore.getInstance(activity).getString("77");
        // The record itself is the failure message, so a failing run prints what was stored.
        assertTrue(record, record.contains("\"sid\":99") && record.contains("\"cid\":77") && record.contains("\"tr\": \"tr77\""));
        assertEquals("App77 已加入下载队列，请稍后", ShadowToast.getTextOfLatestToast());
        // The download finishes asynchronously, so the test polls until the install activity has
        // been started.
        RunSupport.waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data path points at the saved APK, whose bytes must equal the 40,000
        // served.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        // Listener completion is a separate signal from the install intent, so the test waits for
        // it on its own.
        RunSupport.waitFor(() -> rec.events.contains("completed:com.example.x"));

        // on a mobile network the dialog asks first: cancel reports the failure, OK queues
        DownloadSupport.network(ConnectivityManager.TYPE_MOBILE);
        DownloadStarter.getInstance(activity).startDownload(DownloadSupport.ad(78, "com.example.y", server.url("apk/x.apk")));
        // The negative button of the newest dialog takes the cancel path.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The failure report reaches report/detail asynchronously; its type parameter names the
        // event.
        RunSupport.waitFor(() -> !server.requests("report/detail").isEmpty());
        assertEquals("app_download_fail", server.requests("report/detail").get(0).params.get("type"));
        // After cancel, nothing is registered under 78.
        assertNull(DownloadRegistry.getTask(78L));

        DownloadStarter.getInstance(activity).startDownload(DownloadSupport.ad(78, "com.example.y", server.url("apk/x.apk")));
        // The same ad again, this time confirmed with the positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // On OK the task is registered right away, before the download completes.
        assertEquals("com.example.y", DownloadRegistry.getTask(78L).getInfo().getPackageName());
        assertEquals("App78 已加入下载队列，请稍后", ShadowToast.getTextOfLatestToast());
        RunSupport.waitFor(() -> rec.events.contains("completed:com.example.y"));

        // a later activity gets the dialog
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadStarter.getInstance(next).startDownload(DownloadSupport.ad(79, "com.example.w", server.url("apk/x.apk")));
        // The dialog's base context is the later activity, not the one the starter was first
        // obtained with.
        assertSame(next, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
        server.stop();
    }
}
