/*
 * Walks one ad through each download status and checks what startDownload does for it. While
 * running or queued it shows a toast, and once downloaded it starts an install intent. For an
 * installed app it launches the main activity and sends an app_open report plus the open
 * trackings. Statuses are set directly on the registered DownloadInfo between calls, so no real
 * download runs. Every task here has a null manager.
 */
package com.evtatro.android_independent_video_sdk.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.evtatro.android_independent_video_sdk.RunSupport;
import com.evtatro.android_independent_video_sdk.adserver.AdServer;
import com.evtatro.android_independent_video_sdk.core.net.ReportTypes;
import com.evtatro.android_independent_video_sdk.download.core.DownloadRegistry;
import com.evtatro.android_independent_video_sdk.download.core.DownloadTask;
import com.evtatro.android_independent_video_sdk.download.core.model.DownloadInfo;
import com.evtatro.android_independent_video_sdk.download.core.util.ApkFileUtils;
import com.evtatro.android_independent_video_sdk.download.core.util.DownloadConfig;
import com.evtatro.android_independent_video_sdk.model.VideoAdModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DownloadStatusTest {

    @Test
    public void eachStatusTakesItsAction() throws Exception {
        AdServer server = RunSupport.startAdServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReportTypes.init(activity);
        DownloadStarter starter = DownloadStarter.getInstance(activity);
        VideoAdModel model = DownloadSupport.ad(5, "com.example.z", server.url("apk/z.apk"));
        // Registers as many status-2 tasks as DownloadConfig.MAX_RUNNING_TASKS. Their ids start at
        // 100, so they never clash with id 5.
        for (int i = 0; i < DownloadConfig.MAX_RUNNING_TASKS; i++) {
            DownloadRegistry.register(100L + i, new DownloadTask(DownloadSupport.info(100 + i, "p" + i, 2), activity, null));
        }
        DownloadInfo current = DownloadSupport.info(5, "com.example.z", 2);
        // The ad's own task uses id 5, the same number as the campaign id that startDownload is
        // given.
        DownloadRegistry.register(5L, new DownloadTask(current, activity, null));

        // Status 2 gives the downloading toast, and status 1 the queued toast that follows.
        starter.startDownload(model);
        assertEquals("应用正在下载中…", ShadowToast.getTextOfLatestToast());
        current.setStatus(1);
        starter.startDownload(model);
        assertEquals("已加入下载队列，请稍后", ShadowToast.getTextOfLatestToast());

        // downloaded: the install intent
        DownloadRegistry.getTask(5L).getInfo().setStatus(4);
        // For status 4, an empty file is made at the APK path; the install intent must point to
        // it.
        File apk = new File(ApkFileUtils.getApkPath(activity, current));
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        starter.startDownload(model);
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getPath(), install.getData().getPath());

        // installed: app_open, the open trackings, and the app's launch
        DownloadRegistry.getTask(5L).getInfo().setStatus(5);
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.example.z";
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.installPackage(pkg);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.z";
        launcher.activityInfo.name = "com.example.z.Main";
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.example.z"), launcher);
        // With an empty trackings map, the app still launches.
        model.downloadTrackingsMap = new HashMap<>();
        starter.startDownload(model);
        assertEquals("com.example.z.Main", shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // This time an open tracking URL is present. The launch repeats, and the tracking hit and
        // the app_open report arrive asynchronously.
        model.downloadTrackingsMap = new HashMap<>(Collections.singletonMap("open", new String[]{server.url("track/open")}));
        starter.startDownload(model);
        assertEquals("com.example.z.Main", shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
        RunSupport.waitFor(() -> !server.requests("report/detail").isEmpty() && !server.requests("track/open").isEmpty());
        assertEquals("app_open", server.requests("report/detail").get(0).params.get("type"));
        server.stop();
    }
}
