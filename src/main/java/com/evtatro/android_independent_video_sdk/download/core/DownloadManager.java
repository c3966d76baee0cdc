/*
 * Process-wide front over one ApkDownloadManager queue and one DownloadEventHandler. Callers
 * start, resume, query, install and launch tasks through it, and the queue reports back to it as
 * its DownloadListener. Each callback is passed to the dispatcher, which fans it out to listeners
 * added with addListener. On completion, it requests the APK install before broadcasting the
 * completed event.
 */
package com.evtatro.android_independent_video_sdk.download.core;

import android.content.Context;

import com.evtatro.android_independent_video_sdk.download.core.model.DownloadInfo;
import com.evtatro.android_independent_video_sdk.download.core.error.DownloadError;
import com.evtatro.android_independent_video_sdk.download.core.callback.DownloadListener;
import com.evtatro.android_independent_video_sdk.download.core.util.ApkFileUtils;

/**
 * 下载管理器
 *
 */
public class DownloadManager implements DownloadListener {
    private DownloadEventHandler dispatcher;
    private Context context;
    private ApkDownloadManager queue;
    private static DownloadManager instance;

    /**
     * The queue receives this manager as its listener, so every event the queue raises comes back
     * through the on* methods below.
     */
    private DownloadManager(Context context) {
        this.context = context;
        dispatcher = DownloadEventHandler.getInstance(this.context);
        queue = new ApkDownloadManager(context, this);
    }

    /**
     * Synchronized, so concurrent first calls still build a single instance. The Context from that
     * first call is kept, and later arguments are ignored.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null)
            instance = new DownloadManager(context);
        return instance;
    }

    public ApkDownloadManager getQueue() {
        return queue;
    }

    public void enqueueTask(DownloadInfo info) {
        queue.download(info);
    }

    public void resumeTask(DownloadInfo info) {
        queue.resumeDownload(info);
    }

    /**
     * Returns whatever object refreshStatus gives back; DownloadStarter uses it in place of the
     * argument it passed.
     */
    public DownloadInfo queryTask(DownloadInfo info) {
        return queue.refreshStatus(info);
    }

    public void installApk(Context context, DownloadInfo info) {
        queue.installApk(context, info);
    }

    public void launchApp(Context context, DownloadInfo info) {
        queue.launchApp(context, info);
    }

    public void addListener(DownloadListener listener) {
        dispatcher.addListener(listener);
    }

    public void removeListener(DownloadListener listener) {
        dispatcher.removeListener(listener);
    }

    public String resolveFilePath(DownloadInfo info) {
        return ApkFileUtils.getApkPath(context, info);
    }

    @Override
    public void onStarted(DownloadInfo info) {
        dispatcher.sendStarted(info);
    }

    @Override
    public void onProgress(DownloadInfo info) {
        dispatcher.sendProgress(info);

    }

    @Override
    public void onPaused(DownloadInfo info) {
        dispatcher.sendPaused(info);

    }

    @Override
    public void onResumed(DownloadInfo info) {
        dispatcher.sendResumed(info);
    }

    @Override
    public void onCompleted(DownloadInfo info) {
        // Install is requested before listeners hear of completion, using the Context kept from
        // construction rather than any caller's.
        installApk(context, info);
        dispatcher.sendCompleted(info);
    }

    @Override
    public void onCancelled(DownloadInfo info) {
        dispatcher.sendCancelled(info);
    }

    @Override
    public void onInstalled(DownloadInfo info) {
        dispatcher.sendInstalled(info);
    }

    @Override
    public void onDeleted(DownloadInfo info) {
        dispatcher.sendDeleted(info);
    }

    @Override
    public void onReady(DownloadInfo info) {
        dispatcher.sendReady(info);
    }

    @Override
    public void onError(DownloadInfo info, DownloadError error) {
        dispatcher.sendError(info, error);
    }

}
