/*
 * Turns an ad's app-download click into an action chosen by the task's stored status. It builds a
 * DownloadInfo from the VideoAdModel, asks DownloadManager to refresh that task, and then either
 * confirms and queues a download, installs the APK, shows a toast, or reports and opens the
 * installed app. Before queueing on any network other than wifi, the user confirms through a
 * dialog. On wifi, the ad's tracking data is first saved to PreferenceStore under the campaign id.
 * One shared instance is kept and pointed at the most recent Activity on each getInstance call.
 */
package com.evtatro.android_independent_video_sdk.download;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evtatro.android_independent_video_sdk.model.VideoAdModel;
import com.evtatro.android_independent_video_sdk.core.ReportManager;
import com.evtatro.android_independent_video_sdk.download.core.DownloadManager;
import com.evtatro.android_independent_video_sdk.download.core.model.DownloadInfo;
import com.evtatro.android_independent_video_sdk.download.core.util.ApkFileUtils;
import com.evtatro.android_independent_video_sdk.data.prefs.PreferenceStore;
import com.evtatro.android_independent_video_sdk.util.DialogUtil;

public class DownloadStarter {
    private static DownloadStarter instance;
    private Activity activity;

    private DownloadStarter(Activity activity) {
        this.activity = activity;
    }

    public static DownloadStarter getInstance(Activity activity) {
        if (instance == null) {
            synchronized (DownloadStarter.class) {
                if (instance == null)
                    instance = new DownloadStarter(activity);
            }
        }
        // Reassigned on every call, even when the instance already existed, so toasts, dialogs and
        // manager calls use the caller's Activity rather than the first one passed in.
        instance.activity = activity;
        return instance;
    }

    public void startDownload(final VideoAdModel model) {
        if (model != null) {
            DownloadInfo info = new DownloadInfo();
            info.setTaskId(model.campaignId);
            info.setPackageName(model.packageName);
            info.setFileName(model.appName);
            info.setUrl(model.downloadUrl);
            // The local is replaced with the object queryTask returns, so the switch and any later
            // queueing read the status held by that object.
            info = DownloadManager.getInstance(activity).queryTask(info);
            // Statuses 0, 3 and 8 go through confirmDownload, 4 installs the downloaded APK, and 5
            // reports and launches the app. Statuses 1 and 2 only show a toast, and any other
            // status does nothing.
            switch (info.getStatus()) {
                case 0:
                    confirmDownload(info, model);
                    return;
                case 4:
                    DownloadManager.getInstance(activity).installApk(activity, info);
                    return;
                case 3:
                case 8:
                    confirmDownload(info, model);
                    return;
                case 2:
                    Toast.makeText(activity, "应用正在下载中…", Toast.LENGTH_SHORT).show();
                    return;
                case 1:
                    Toast.makeText(activity, "已加入下载队列，请稍后", Toast.LENGTH_SHORT).show();
                    return;
                case 5:
                    // Reports the app open first, then requests each URL stored under the "open"
                    // key of downloadTrackingsMap, and only then launches the app.
                    ReportManager.getInstance(activity).reportAppOpen(model.slotId, model.trackingUrl);
                    if (model != null && model.downloadTrackingsMap != null) {
                        final String[] openTrackings = model.downloadTrackingsMap.get("open");
                        if (openTrackings != null) {
                            for (String item : openTrackings) {
                                ReportManager.getInstance(activity).send(item, null);
                            }
                        }
                    }
                    DownloadManager.getInstance(activity).launchApp(activity, info);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * 加入下载队列
     */
    private void queueDownload(DownloadInfo info) {
        // Status 0 starts a new task, while 3 and 8 resume an existing one; the two checks cannot
        // both hold. Any other status queues nothing but still shows the toast.
        if (info.getStatus() == 0) {
            DownloadManager.getInstance(activity).enqueueTask(info);
        }
        if (info.getStatus() == 8 || info.getStatus() == 3) {
            DownloadManager.getInstance(activity).resumeTask(info);
        }
        Toast.makeText(activity, info.getFileName() + " 已加入下载队列，请稍后", Toast.LENGTH_SHORT).show();
    }

    /**
     * 确认是否下载
     */
    private void confirmDownload(final DownloadInfo info, final VideoAdModel model) {
        // Any value other than "wifi" from getNetworkType, null included, shows the dialog. Its
        // first listener queues the download and its second reports a download failure for the
        // slot. Unlike the wifi branch, this path stores no tracking data before queueing.
        if (!"wifi".equals(ApkFileUtils.getNetworkType(activity))) {
            DialogUtil.showDialog(activity, new View.OnClickListener() {
                public void onClick(View view) {
                    queueDownload(info);
                }
            }, new View.OnClickListener() {
                public void onClick(View view) {
                    ReportManager.getInstance(activity).reportAppDownloadFail(model.slotId, model.trackingUrl);
                }
            });
        } else {
            // A null or empty raw tracking string becomes a pair of quote characters, so the
            // download_trackings field below still gets a JSON value.
            if (TextUtils.isEmpty(model.downloadTrackingsRaw)) {
                model.downloadTrackingsRaw = "\"\"";
            }
            // Stores a JSON text keyed by the campaign id, so campaign 42 gives key "42", with the
            // raw trackings inserted unescaped. sessionId must parse as a long; otherwise
            // parseLong throws before queueDownload runs.
            PreferenceStore.getInstance(activity).putString(String.valueOf(model.campaignId),
                    "{\n" + "    \"id\": \"" + model.slotId + "\",\n" + "    \"sid\":" + Long.parseLong(model.sessionId) + ",\n" + "    \"tr\": \"" + model.trackingUrl + "\",\n" + "    \"cid\":" + model.campaignId + ",\n" + "    \"download_trackings\": " + model.downloadTrackingsRaw +"\n" + "}");
            queueDownload(info);
        }
    }

}
