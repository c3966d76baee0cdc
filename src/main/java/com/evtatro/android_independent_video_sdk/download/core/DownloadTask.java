/*
 * Downloads one APK on a shared fixed thread pool, writing to a temporary file beside the target
 * and renaming it into place once complete. execute() checks the folder and queues the task. run()
 * opens the connection, resumes from the temp file's length with a Range header when asked, and
 * reports status and progress through the DownloadListener. It sets status 2 while downloading, 4
 * when complete and 8 on error, and stop() sets 3. stop() and the running thread share only the
 * volatile stopped flag.
 */
package com.evtatro.android_independent_video_sdk.download.core;

import android.content.Context;

import com.evtatro.android_independent_video_sdk.download.core.callback.DownloadListener;
import com.evtatro.android_independent_video_sdk.download.core.error.DownloadError;
import com.evtatro.android_independent_video_sdk.download.core.model.DownloadInfo;
import com.evtatro.android_independent_video_sdk.download.core.util.ApkFileUtils;
import com.evtatro.android_independent_video_sdk.download.core.util.DownloadConfig;
import com.evtatro.android_independent_video_sdk.log.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单个安装包的下载任务：后台线程下载到临时文件，完成后改名
 */
public class DownloadTask implements Runnable {
    /** At most DownloadConfig.MAX_RUNNING_TASKS downloads run at once; later ones wait (status 1). */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(DownloadConfig.MAX_RUNNING_TASKS);

    /**
     * volatile because DownloadRegistry can swap the info from another thread while run() writes
     * progress into it.
     */
    private volatile DownloadInfo info;
    private Context context;
    private DownloadListener listener;
    private boolean isResume;
    /** Set by stop() and when the download thread ends. */
    public volatile boolean stopped;

    public DownloadTask(DownloadInfo info, Context context, DownloadListener listener) {
        this.info = info;
        this.context = context;
        this.listener = listener;
    }

    public DownloadInfo getInfo() {
        return info;
    }

    public void setInfo(DownloadInfo info) {
        this.info = info;
    }

    /**
     * 开始下载，resume时从临时文件已有的长度继续；存储目录不可用时返回false
     */
    public boolean execute(boolean isResume) {
        // The folder is the parent of the APK path, in the app's external downloads directory.
        File dir = new File(ApkFileUtils.getApkPath(context, info)).getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        this.isResume = isResume;
        stopped = false;
        // Queued on the pool; when all threads are busy the task waits and can be stopped before
        // it begins.
        EXECUTOR.execute(this);
        return true;
    }

    /**
     * 暂停下载
     */
    public void stop() {
        // Only sets the flag; the running loop sees it after its current read and leaves the temp
        // file for a resume.
        stopped = true;
        info.setStatus(3);
        listener.onPaused(info);
    }

    @Override
    public void run() {
        // A task stopped while still queued ends here without touching the network.
        if (stopped) {
            return;
        }
        String path = ApkFileUtils.getApkPath(context, info);
        File temp = new File(path + DownloadConfig.TEMP_SUFFIX);
        HttpURLConnection conn = null;
        try {
            // Resuming starts after the bytes already in the temp file, for example 1048576 saved
            // bytes send the range "bytes=1048576-".
            long start = isResume ? temp.length() : 0L;
            conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = conn.getResponseCode();
            // 200 and 206 are the only answers accepted.
            if (code != 200 && code != 206) {
                fail(code, "HTTP " + code);
                return;
            }
            // A 200 means the server sent the whole file and ignored the Range, so counting
            // restarts at zero and the temp file is overwritten.
            if (code == 200) {
                start = 0L;
            }
            // Total is the resume offset plus what this response carries, for example 1048576
            // saved and 2000000 sent give 3048576.
            info.setTotalLength(start + conn.getContentLength());
            info.setProgressBytes(start);
            info.setStatus(2);
            if (isResume) {
                listener.onResumed(info);
            } else {
                listener.onStarted(info);
            }
            InputStream in = conn.getInputStream();
            // Appends only when resuming from a nonzero offset, otherwise truncates.
            FileOutputStream out = new FileOutputStream(temp, start > 0);
            byte[] buffer = new byte[16 * 1024];
            long lastReport = 0L;
            int n;
            try {
                // stopped is checked before each read, so a pause ends the loop after at most one
                // more 16 KB chunk.
                while (!stopped && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    info.setProgressBytes(info.getProgressBytes() + n);
                    // Progress is reported at most about every 300 ms; the first report comes
                    // right after the first chunk, since lastReport starts at 0.
                    if (System.currentTimeMillis() - lastReport > 300) {
                        lastReport = System.currentTimeMillis();
                        listener.onProgress(info);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // A paused download returns here and keeps the partial temp file for the next resume.
            if (stopped) {
                return;
            }
            File apk = new File(path);
            // Any older APK at the path is removed first, because renameTo may not replace an
            // existing file.
            apk.delete();
            if (!temp.renameTo(apk)) {
                fail(-1, "rename failed: " + path);
                return;
            }
            info.setStatus(4);
            listener.onCompleted(info);
        } catch (Exception e) {
            DebugLog.log("----->DownloadTask", "download failed:" + e);
            // An exception after stop() is not reported as an error, since the pause was already
            // reported.
            if (!stopped) {
                fail(-1, e.toString());
            }
        } finally {
            // Set on every exit, so a finished, failed or paused task all read as stopped.
            stopped = true;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void fail(int code, String message) {
        // Status 8 is set before the listener is told, so the listener sees the error state.
        info.setStatus(8);
        listener.onError(info, new DownloadError(code, message));
    }
}
