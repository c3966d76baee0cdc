/*
 * Exercises ApkDownloadManager against tasks placed straight into DownloadRegistry. While offline,
 * refreshStatus keeps a status-4 task whose APK file does not exist. Once online it drops that
 * task, and it reports installed packages as status 5. resumeDownload creates a task when none
 * exists. getAllTasks lists tasks by the number stored in each app name, highest first.
 */
package com.evtatro.android_independent_video_sdk.download.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import com.evtatro.android_independent_video_sdk.download.DownloadSupport;
import com.evtatro.android_independent_video_sdk.download.core.model.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloadManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void register(DownloadInfo info) {
        DownloadRegistry.register(info.getTaskId(), new DownloadTask(info, app, null));
    }

    @Test
    public void refreshStatusForgetsGoneFilesOnlineAndSeesInstalledPackages() {
        // The registry is static, so tasks from earlier tests are cleared first.
        DownloadRegistry.tasks.clear();
        ApkDownloadManager queue = new ApkDownloadManager(app, null);
        register(DownloadSupport.info(1, "com.gone", 4));

        DownloadSupport.network(-1);
        // Offline, the registered status 4 wins over the 0 passed in, and the task stays
        // registered even though no APK file exists.
        assertEquals(4, queue.refreshStatus(DownloadSupport.info(1, "com.gone", 0)).getStatus());
        assertNotNull(DownloadRegistry.getTask(1L));
        DownloadSupport.network(ConnectivityManager.TYPE_MOBILE);
        // Once online, the missing file turns the result into 0 and removes task 1 from the
        // registry.
        assertEquals(0, queue.refreshStatus(DownloadSupport.info(1, "com.gone", 0)).getStatus());
        assertNull(DownloadRegistry.getTask(1L));

        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.installed";
        shadowOf(app.getPackageManager()).installPackage(pkg);
        // An installed package gives 5 without any registered task, while an unknown package stays
        // at 0.
        assertEquals(5, queue.refreshStatus(DownloadSupport.info(2, "com.installed", 0)).getStatus());
        assertEquals(0, queue.refreshStatus(DownloadSupport.info(3, "com.absent", 0)).getStatus());
    }

    @Test
    public void resumeWithNoTaskStartsANewOne() {
        // Task 4 was never registered, so resuming it creates one.
        new ApkDownloadManager(app, new DownloadSupport.Recorder()).resumeDownload(DownloadSupport.info(4, "com.new", 3));
        assertNotNull(DownloadRegistry.getTask(4L));
    }

    @Test
    public void getAllTasksListsNewestFirst() {
        DownloadRegistry.tasks.clear();
        // Timestamp-like numbers are stored as app names in mixed order. Sorting 300, 200, 100
        // from highest gives p2, p0, p1.
        String[] started = {"1700000000200", "1700000000100", "1700000000300"};
        for (int i = 0; i < started.length; i++) {
            DownloadInfo info = DownloadSupport.info(i, "p" + i, 2);
            info.setAppName(started[i]);
            register(info);
        }
        List<String> order = new ArrayList<>();
        for (DownloadInfo info : new ApkDownloadManager(app, null).getAllTasks()) {
            order.add(info.getPackageName());
        }
        assertEquals(java.util.Arrays.asList("p2", "p0", "p1"), order);
    }
}
