/*
 * Checks that a download continues from a partial temp file. The first 12,000 of 30,000 bytes sit
 * next to the APK path, and a task is registered under id 9. The starter then fetches only the
 * rest with one Range request. It leaves the full APK and no temp file.
 */
package com.evtatro.android_independent_video_sdk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.net.ConnectivityManager;

import com.evtatro.android_independent_video_sdk.RunSupport;
import com.evtatro.android_independent_video_sdk.adserver.AdServer;
import com.evtatro.android_independent_video_sdk.download.core.DownloadManager;
import com.evtatro.android_independent_video_sdk.download.core.DownloadRegistry;
import com.evtatro.android_independent_video_sdk.download.core.DownloadTask;
import com.evtatro.android_independent_video_sdk.download.core.model.DownloadInfo;
import com.evtatro.android_independent_video_sdk.download.core.util.ApkFileUtils;
import com.evtatro.android_independent_video_sdk.download.core.util.DownloadConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadResumeTest {

    @Test
    public void pausedDownloadContinuesFromTheTempFile() throws Exception {
        AdServer server = RunSupport.startAdServer();
        // Uses a repeating 0..255 pattern rather than zeros, so a tail written at the wrong place
        // fails the final comparison.
        byte[] apk = new byte[30_000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        server.answer("apk/r.apk", apk);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadSupport.network(ConnectivityManager.TYPE_WIFI);
        // Task 9 starts at status 3 and reuses the number the ad below takes as its campaign id.
        DownloadInfo paused = DownloadSupport.info(9, "com.example.r", 3);
        DownloadRegistry.register(9L, new DownloadTask(paused, activity, DownloadManager.getInstance(activity)));
        String path = ApkFileUtils.getApkPath(activity, paused);
        new File(path).getParentFile().mkdirs();
        // The temp file holds the first 12,000 bytes, so the request has to start at byte 12000.
        Files.write(new File(path + DownloadConfig.TEMP_SUFFIX).toPath(), Arrays.copyOf(apk, 12_000));

        DownloadStarter.getInstance(activity).startDownload(DownloadSupport.ad(9, "com.example.r", server.url("apk/r.apk")));
        // Polls until task 9 reaches status 4, the state once the file is complete.
        RunSupport.waitFor(() -> DownloadRegistry.getTask(9L).getInfo().getStatus() == 4);
        // A single request, open-ended from 12000, shows the saved head was not fetched again.
        assertEquals("bytes=12000-", server.requests("apk/r.apk").get(0).range);
        assertEquals(1, server.requests("apk/r.apk").size());
        // The final file equals all 30,000 bytes, so head and tail were joined in order, and the
        // temp file is removed on completion.
        assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));
        assertFalse(new File(path + DownloadConfig.TEMP_SUFFIX).exists());
        server.stop();
    }
}
