/*
 * Coordinates APK downloads: it starts or resumes DownloadTask objects held in the shared
 * DownloadRegistry and reconciles a DownloadInfo's status with its running task, the partial or
 * finished file on disk and the installed packages. It also hands finished files to the system
 * installer or launcher. Status changes are written both to the registry and to the DownloadStore
 * built from the context. The single DownloadListener given at construction is passed to each task
 * this class creates and receives the start notice.
 */
package com.evtatro.android_independent_video_sdk.download.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.evtatro.android_independent_video_sdk.download.core.model.DownloadInfo;
import com.evtatro.android_independent_video_sdk.download.core.db.DownloadStore;
import com.evtatro.android_independent_video_sdk.download.core.callback.DownloadListener;
import com.evtatro.android_independent_video_sdk.download.core.util.ApkFileUtils;
import com.evtatro.android_independent_video_sdk.download.core.util.DownloadConfig;
import com.evtatro.android_independent_video_sdk.log.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ApkDownloadManager
{
  private Context context;
  private DownloadStore store;
  private DownloadListener listener;

  public ApkDownloadManager(Context context, DownloadListener listener)
  {
    this.context = context;
    this.store = new DownloadStore(context);
    this.listener = listener;
  }

  /**
   * Updates the given info in place and returns it, or returns null when the registered task holds
   * no info. Any exception is swallowed, leaving info as far as it got. With no registered task,
   * only the package lookup decides: a package known to PackageManager, including uninstalled
   * ones, gives status 5 and notify flag 1; otherwise info is unchanged.
   */
  public DownloadInfo refreshStatus(DownloadInfo info)
  {
    try
    {
      String path = ApkFileUtils.getApkPath(this.context, info);
      DownloadTask taskObj = DownloadRegistry.getTask(info.getTaskId());
      if (taskObj != null) {
        DownloadInfo infoCur = taskObj.getInfo();
        if (infoCur == null) {
          info = null;
        } else {
          // A task status of 0 skips every check and leaves info's own status as passed in.
          int status = infoCur.getStatus();
          boolean exists = false;
          if (status != 0) {
            switch (status) {
            case 1:
            case 2:
            case 3:
            case 8:
              // A status-1 task while the running count is below MAX_RUNNING_TASKS, or a status-2
              // task whose stopped flag is set, is settled to 3 and saved to registry and store;
              // e.g. status 1 with 2 running and a limit of 3 becomes 3.
              boolean isFinished = (status == 1) && (DownloadRegistry.getRunningCount() < DownloadConfig.MAX_RUNNING_TASKS);
              isFinished = isFinished || ((status == 2) && (DownloadRegistry.getTask(info.getTaskId()).stopped));
              if (isFinished) {
                info.setStatus(3);
                DownloadRegistry.save(info);
                this.store.update(info);
                status = 3;
              }
              // For statuses 1, 2, 3 and 8 the partial file is the path plus TEMP_SUFFIX; if it is
              // missing the method returns at once with zero progress, so the removal step below
              // is never reached.
              exists = ApkFileUtils.fileExists(path + DownloadConfig.TEMP_SUFFIX);
              if (!exists) {
                info.setStatus(status);
                info.setProgressBytes(0L);
                return info;
              }
              info.setProgressBytes(ApkFileUtils.getFileLength(path + DownloadConfig.TEMP_SUFFIX));
              break;
            // Status 4 checks the finished APK at the plain path, and status 5 checks that the
            // package is installed, a lookup exception leaving exists false; any other non-zero
            // status also leaves it false.
            case 4:
              exists = ApkFileUtils.fileExists(path);
              break;
            case 5:
              PackageManager pm = this.context.getPackageManager();
              try {
                exists = pm.getPackageInfo(info.getPackageName(), 0) != null;
              } catch (Exception e) {
              }
              break;
            }
            // Forget the task when its file or package is gone while the network is available
            if ((!exists) && (ApkFileUtils.isNetworkAvailable())) {
              this.store.delete(info.getTaskId());
              DownloadRegistry.unregister(info.getTaskId());
              info.setStatus(0);
            } else {
              info.setStatus(status);
            }
          }
        }
      }
      else {
        PackageManager pm = this.context.getPackageManager();
        try {
          pm.getApplicationInfo(info.getPackageName(), PackageManager.MATCH_UNINSTALLED_PACKAGES);
          info.setNotifyFlag(1);
          info.setStatus(5);
        }
        catch (PackageManager.NameNotFoundException e) {
        }
      }
    }
    catch (Exception e) {
    }
    return info;
  }

  public void download(DownloadInfo info)
  {
    startDownload(info, false);
  }

  public void resumeDownload(DownloadInfo info) {
    startDownload(info, true);
  }

  /**
   * Sets status 1 on info and reports it through onPaused before any task runs. A task is created
   * only when none is registered for the id; an existing task that is not being resumed is left
   * alone and nothing more happens. A new download stores the current time in milliseconds as
   * appName, while a resume copies it from the registered task, and getAllTasks sorts on that
   * string.
   */
  public void startDownload(DownloadInfo info, boolean isResume)
  {
    DebugLog.log("--excuteDownload--------download");
    info.setStatus(1);
    this.listener.onPaused(info);
    DownloadTask task = DownloadRegistry.getTask(info.getTaskId());
    // With no task to resume, the download starts as a new one
    isResume = isResume && (task != null);
    if ((task == null) || (isResume)) {
      if (info.getStatus() == 6) {
        info.setPercent(1);
      }
      if (!isResume)
        info.setAppName(String.valueOf(System.currentTimeMillis()));
      else {
        info.setAppName(task.getInfo()
          .getAppName());
      }
      if (task == null) {
        task = new DownloadTask(info, this.context, this.listener);
      }

      task.setInfo(info);
      // A resume only saves the updated info in the registry, while a new task is registered under
      // its id.
      if (isResume)
        DownloadRegistry.save(info);
      else {
        DownloadRegistry.register(info.getTaskId(), task);
      }

      // When execute reports no start, the stopped flag is set before stop(), and refreshStatus
      // reads it to settle a status-2 task to 3.
      boolean started = task.execute(isResume);
      if (!started) {
        task.stopped = true;
        task.stop();
      }
    }
  }

  /**
   * A positive installed version code sets percent to 1 and stores it before installing. If the
   * APK file is absent a short toast is shown and nothing launches; otherwise an ACTION_VIEW
   * intent with the package-archive MIME type starts, with FLAG_ACTIVITY_NEW_TASK so a
   * non-activity context can start it. Exceptions are swallowed.
   */
  public void installApk(Context context, DownloadInfo info) {
    try {
      int versionCode = ApkFileUtils.getInstalledVersionCode(context, info.getPackageName());
      if (versionCode > 0)
      {
        info.setPercent(1);
        this.store.update(info);
      }
      String path = ApkFileUtils.getApkPath(context, info);
      File file = new File(path);
      if (!file.exists()) {
        Toast.makeText(context, "找不到下载文件,请检查存储卡是否存在!!", Toast.LENGTH_SHORT).show();
        return;
      }
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (Exception e) {
    }
  }

  public void launchApp(Context context, DownloadInfo info){
      PackageManager pm = context.getPackageManager();
      // getLaunchIntentForPackage yields null when the package has no launcher entry or is not
      // installed, and then nothing starts.
      Intent intent = pm.getLaunchIntentForPackage(info.getPackageName());
      if(intent!=null){
      	  intent.addCategory(Intent.CATEGORY_LAUNCHER);
          context.startActivity(intent);
      }
  }
 
  /**
   * Returns a fresh list of the infos of all registered tasks, sorted by appName descending.
   * Timestamps of equal digit count compare like numbers, so "200" comes before "100" and later
   * starts appear first. A null appName on either side compares as equal.
   */
  public ArrayList<DownloadInfo> getAllTasks() {
    ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
    for (DownloadTask task : DownloadRegistry.tasks.values()) {
      list.add(task.getInfo());
    }

    Collections.sort(list, new Comparator<DownloadInfo>() {
      @Override
      public int compare(DownloadInfo lhs, DownloadInfo rhs) {
        return compareAppNames(lhs, rhs);
      }

      public int compareAppNames(DownloadInfo left, DownloadInfo right) {
        if ((left.getAppName() == null) || (right.getAppName() == null)) {
          return 0;
        }
        return right.getAppName().compareTo(left.getAppName());
      }
    });
    return list;
  }
}
