/*
 * Feeds package-added and package-removed broadcasts to the receivers Robolectric finds for them.
 * It then checks DownloadRegistry, the download_task table and listener callbacks. An install
 * marks the matching task status 5, deletes its APK and stores one status-5 row, while an unknown
 * package is registered under -1. A removal drops the known task and its row but keeps the
 * status-5 task whose percent is 1.
 */
package com.evtatro.android_independent_video_sdk.download.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import com.evtatro.android_independent_video_sdk.download.DownloadSupport;
import com.evtatro.android_independent_video_sdk.download.core.db.DownloadStore;
import com.evtatro.android_independent_video_sdk.download.core.model.DownloadInfo;
import com.evtatro.android_independent_video_sdk.download.core.util.ApkFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void broadcast(String action, String packageName) {
        // The package name travels as a package: URI. After every receiver has run, the main
        // looper is idled so posted work finishes before the asserts.
        Intent intent = new Intent(action, Uri.parse("package:" + packageName));
        // Delivered to the receiver the manifest registers for package events.
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(intent)) {
            receiver.onReceive(app, intent);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens a new DownloadStore each time and counts the package's status-5 rows in download_task,
     * closing the database afterwards.
     */
    private long records(String packageName) {
        SQLiteDatabase db = new DownloadStore(app).getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, "download_task", "package_name=? AND status=5", new String[]{packageName});
        db.close();
        return count;
    }

    @Test
    public void installAndRemovalUpdateTasksAndReachListeners() throws Exception {
        DownloadSupport.Recorder rec = new DownloadSupport.Recorder();
        DownloadManager.getInstance(app).addListener(rec);
        // a listener may leave during the dispatch
        DownloadManager.getInstance(app).addListener(new DownloadSupport.Recorder() {
            // Removes itself on the first install it sees. The events checked below show dispatch
            // continuing to the other listener and to later broadcasts.
            @Override public void onInstalled(DownloadInfo info) { DownloadManager.getInstance(app).removeListener(this); }
        });
        // Task 1 is downloaded (status 4) and has an empty file at its APK path, which the install
        // must delete.
        DownloadInfo known = DownloadSupport.info(1, "com.known", 4);
        DownloadRegistry.register(1L, new DownloadTask(known, app, null));
        File apk = new File(ApkFileUtils.getApkPath(app, known));
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        // Task 2 is already status 5 with percent 1; its removal below must leave it registered.
        DownloadInfo updating = DownloadSupport.info(2, "com.updating", 5);
        updating.setPercent(1);
        DownloadRegistry.register(2L, new DownloadTask(updating, app, null));

        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.known");
        // The install moves task 1 to 5, deletes the APK and writes exactly one status-5 row.
        assertEquals(5, DownloadRegistry.getTask(1L).getInfo().getStatus());
        assertFalse(apk.exists());
        assertEquals(1, records("com.known"));
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.elsewhere");
        // A package with no task is still recorded, under task id -1.
        assertEquals(5, DownloadRegistry.getTask(-1L).getInfo().getStatus());
        assertEquals(1, records("com.elsewhere"));

        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.known");
        // Removal unregisters task 1 and deletes its status-5 row.
        assertNull(DownloadRegistry.getTask(1L));
        assertEquals(0, records("com.known"));
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.updating");
        assertNotNull(DownloadRegistry.getTask(2L));
        // The first listener saw both installs and the known removal, in that order. Removing the
        // updating package produced no callback.
        assertEquals(Arrays.asList("installed:com.known", "installed:com.elsewhere", "deleted:com.known"), rec.events);
    }
}
