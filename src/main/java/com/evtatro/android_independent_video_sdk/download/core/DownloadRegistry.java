package com.evtatro.android_independent_video_sdk.download.core;

import com.evtatro.android_independent_video_sdk.download.core.model.DownloadInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 下载任务表（进程内，按任务id）
 */
public class DownloadRegistry {
    /**
     * A plain HashMap with no locking; every method reads or changes it directly.
     */
    public static Map<Long, DownloadTask> tasks = new HashMap<Long, DownloadTask>();

    public static DownloadTask getTask(Long taskId) {
        return tasks.get(taskId);
    }

    public static void register(Long taskId, DownloadTask task) {
        tasks.put(taskId, task);
    }

    /** Keeps the info under its task id: hands it to the task there, or adds a task for it. */
    public static void register(DownloadInfo info) {
        DownloadTask task = tasks.get(info.getTaskId());
        if (task == null) {
            // The new task has no context or listener and only carries the info.
            tasks.put(info.getTaskId(), new DownloadTask(info, null, null));
        } else {
            task.setInfo(info);
        }
    }

    /** Hands the info to the task registered under its id. */
    public static void save(DownloadInfo info) {
        DownloadTask task = tasks.get(info.getTaskId());
        // Unlike register, an unknown task id is ignored here.
        if (task != null) {
            task.setInfo(info);
        }
    }

    public static void unregister(Long taskId) {
        tasks.remove(taskId);
    }

    public static void unregisterByPackage(String packageName) {
        // Removing through the iterator avoids a ConcurrentModificationException while looping.
        Iterator<DownloadTask> it = tasks.values().iterator();
        while (it.hasNext()) {
            // packageName must not be null; a task whose package name is null is kept.
            if (packageName.equals(it.next().getInfo().getPackageName())) {
                it.remove();
            }
        }
    }

    /** The number of tasks downloading now (status 2). */
    public static int getRunningCount() {
        int count = 0;
        for (DownloadTask task : tasks.values()) {
            // Status 2 is set in DownloadTask.run once the response is accepted, so queued tasks
            // are not counted.
            if (task.getInfo().getStatus() == 2) {
                count++;
            }
        }
        return count;
    }
}
