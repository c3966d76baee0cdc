/*
 * Handles system broadcasts for added, removed and replaced packages by matching the package URI
 * against every task the shared queue holds. An install marks the matching task, or a new bare
 * record, with status 5, then saves it, registers it and notifies onInstalled. The APK file is
 * deleted only for a known task. A removal deletes the record, registry entry and file and
 * notifies onDeleted, unless the task's percent is 1. A replacement only rewrites the matching
 * record, and any exception is logged and swallowed.
 */
package com.evtatro.android_independent_video_sdk.download.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evtatro.android_independent_video_sdk.download.core.db.DownloadStore;
import com.evtatro.android_independent_video_sdk.download.core.model.DownloadInfo;
import com.evtatro.android_independent_video_sdk.download.core.callback.DownloadListener;
import com.evtatro.android_independent_video_sdk.download.core.util.ApkFileUtils;
import com.evtatro.android_independent_video_sdk.log.DebugLog;

import java.util.ArrayList;

/**
 * 程序安装/卸载 广播接收器.
 */
public class DownloadReceiver extends BroadcastReceiver {
    /**
     * These fields are refilled at the start of every onReceive, and nothing left from an earlier
     * broadcast is read.
     */
    private DownloadListener listener;
    private DownloadStore database;
    private ArrayList<DownloadInfo> tasks;
    private ApkDownloadManager queue;

    @Override
    public void onReceive(Context context, Intent intent) {
        // listener is the manager itself, so onInstalled and onDeleted pass through
        // DownloadManager to its event dispatcher.
        final DownloadManager manager = DownloadManager.getInstance(context);
        listener = manager;
        queue = manager.getQueue();
        database = new DownloadStore(context);
        String action = intent.getAction();
        DebugLog.log("----->DownloadBroad", "onReceive:" + action);
        try {
            tasks = queue.getAllTasks();
            // The data string is "package:" followed by the package name, so each task's name gets
            // the same prefix before comparing.
            final String dataString = intent.getDataString();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                //应用安装完成
                DebugLog.log("----->DownloadBroad", "onReceive:检测到安装完成，安装包名：" + dataString);
                boolean exists = false;
                // Only the first matching task is changed, because the loop breaks after handling
                // it.
                for (DownloadInfo temp : tasks) {
                    if (("package:" + temp.getPackageName()).equals(dataString)) {
                        DebugLog.log("----->DownloadBroad", "onReceive:已安装包名在数据库中存在，更新数据库！");
                        exists = true;
                        temp.setStatus(5);
                        database.save(temp);
                        DownloadRegistry.register(temp);
                        ApkFileUtils.deleteFile(ApkFileUtils.getApkPath(context, temp));
                        listener.onInstalled(temp);
                        break;
                    }
                }
                // No task matched, so a record holding only the package name and status 5 is
                // registered and saved, and no file is deleted.
                if (!exists) {
                    DownloadInfo info = new DownloadInfo();
                    // For "package:com.example.app", the substring after the eight-character
                    // prefix gives "com.example.app".
                    info.setPackageName(dataString.substring("package:".length()));
                    info.setStatus(5);
                    DownloadRegistry.register(info);
                    database.save(info);
                    listener.onInstalled(info);
                    DebugLog.log("----->DownloadBroad", "onReceive:处理在外面第三方安装！！");
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                //应用卸载完成
                DebugLog.log("----->DownloadBroad", "onReceive:检测到包被卸载，包名：" + dataString);
                boolean exists = false;
                for (DownloadInfo temp : tasks) {
                    if (("package:" + temp.getPackageName()).equals(dataString)) {
                        DebugLog.log("----->DownloadBroad", "onReceive:已卸载包名在数据库中存在，更新数据库！包名：" + temp.getPackageName());
                        // A percent of exactly 1 ends the whole broadcast early, leaving the
                        // record, file and registry entry in place; the log treats this as an
                        // update.
                        if (temp.getPercent() == 1) {
                            DebugLog.log("----->DownloadBroad", "onReceive:如果数据库有更新标记，则认为是更新，不做删除处理！！");
                            return;
                        }
                        exists = true;
                        temp.setStatus(9);
                        // The record is removed by task id. The status 9 set just above reaches
                        // only the onDeleted listeners.
                        database.delete(temp.getTaskId());
                        ApkFileUtils.deleteFile(ApkFileUtils.getApkPath(context, temp));
                        DownloadRegistry.unregister(temp.getTaskId());
                        listener.onDeleted(temp);
                        DebugLog.log("----->DownloadBroad", "onReceive:回调onUninstallSuccess！！");
                        break;
                    }
                }
                // For a package no task knows, registry and database entries are removed by
                // package name instead of task id.
                if (!exists) {
                    final DownloadInfo info = new DownloadInfo();
                    info.setPackageName(dataString.substring("package:".length()));
                    info.setStatus(9);
                    DownloadRegistry.unregisterByPackage(info.getPackageName());
                    database.deleteByPackage(info.getPackageName());
                    listener.onDeleted(info);
                    DebugLog.log("----->DownloadBroad", "onReceive:处理在外面用第三方工具卸载，导致更新角标和更新列表无法更新的问题！！");
                }
            } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                //设备上已经安装的应用程序 也被 安装、替代、更新的时候
                DebugLog.log("----->DownloadBroad", "onReceive:检测到包被更新，包名：" + dataString);
                for (DownloadInfo temp : tasks) {
                    if (("package:" + temp.getPackageName()).equals(dataString)) {
                        // Only the first matching record is rewritten, and no listener is
                        // notified.
                        database.update(temp);
                        DebugLog.log("----->DownloadBroad", "onReceive:已更新包名在数据库中存在，包名：" + temp.getPackageName());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // An exception from the queue, database or file calls is only logged, so steps already
            // done earlier in the same broadcast stay done.
            Log.e("----->DownloadBroad", "onReceive:" + e.getMessage());
        }
    }
}
