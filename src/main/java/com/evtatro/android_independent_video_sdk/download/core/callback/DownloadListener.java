/*
 * Events that one APK download task sends as it moves through its states, with the DownloadInfo
 * carrying the current status and progress; onError also gets the code and message of the failure.
 */
package com.evtatro.android_independent_video_sdk.download.core.callback;

import com.evtatro.android_independent_video_sdk.download.core.error.DownloadError;
import com.evtatro.android_independent_video_sdk.download.core.model.DownloadInfo;

/**
 * Events of an APK download task, as DownloadEventHandler dispatches them.
 */
public interface DownloadListener {
    void onStarted(DownloadInfo info);

    void onProgress(DownloadInfo info);

    void onPaused(DownloadInfo info);

    void onResumed(DownloadInfo info);

    void onCompleted(DownloadInfo info);

    void onCancelled(DownloadInfo info);

    void onInstalled(DownloadInfo info);

    void onDeleted(DownloadInfo info);

    void onReady(DownloadInfo info);

    void onError(DownloadInfo info, DownloadError error);
}
