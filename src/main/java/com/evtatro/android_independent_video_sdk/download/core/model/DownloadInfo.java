/*
 * Serializable holder for one download's state, shared by the manager, registry tasks and event
 * bundles. Fields start from defaults: taskId and totalLength -1, empty file name, package, URL
 * and version, status 0, priority 1 and visible true, with no checks on any setter.
 */
package com.evtatro.android_independent_video_sdk.download.core.model;

import java.io.Serializable;

/**
 * Serializable lets the object travel in a Bundle through putSerializable, so every field added
 * here must be serializable too.
 */
public class DownloadInfo
  implements Serializable
{
  /**
   * Key under which the registry and the store hold this download.
   */
  private long taskId = -1L;
  private String fileName = "";
  private String packageName = "";
  /**
   * Set by the manager: 1 on start, 3 when refreshStatus settles a status-1 or status-2 task, 5
   * when the package is found, and 0 once the task is forgotten.
   */
  private int status = 0;
  private long totalLength = -1L;
  private String url = "";
  private String version = "";

  /**
   * refreshStatus fills this with the length of the temporary partial file, or 0 when that file is
   * missing.
   */
  private long progressBytes = 0L;

  private int priority = 1;
  private boolean visible = true;

  private int failCount = 0;
  private int errorCode;
  private int percent;
  private String iconUrl;
  /**
   * New downloads store a millisecond timestamp string here, which getAllTasks uses for ordering.
   */
  private String appName;
  private int notifyFlag;
  private int retryTimes;
  private String extra;

  public int getPriority()
  {
    return this.priority;
  }

  public String getIconUrl()
  {
    return this.iconUrl;
  }

  public String getAppName()
  {
    return this.appName;
  }

  public void setAppName(String appName)
  {
    this.appName = appName;
  }

  public void setNotifyFlag(int notifyFlag)
  {
    this.notifyFlag = notifyFlag;
  }

  public void setRetryTimes(int retryTimes)
  {
    this.retryTimes = retryTimes;
  }

  public int getPercent()
  {
    return this.percent;
  }

  public void setPercent(int percent)
  {
    this.percent = percent;
  }

  public int getErrorCode()
  {
    return this.errorCode;
  }

  public long getProgressBytes()
  {
    return this.progressBytes;
  }

  public void setProgressBytes(long progressBytes)
  {
    this.progressBytes = progressBytes;
  }

  public int getStatus()
  {
    return this.status;
  }

  public void setStatus(int status)
  {
    this.status = status;
  }

  public String getFileName()
  {
    return this.fileName;
  }

  public void setFileName(String fileName)
  {
    this.fileName = fileName;
  }

  public long getTaskId()
  {
    return this.taskId;
  }

  public void setTaskId(long taskId)
  {
    this.taskId = taskId;
  }

  public long getTotalLength()
  {
    return this.totalLength;
  }

  public void setTotalLength(long totalLength)
  {
    this.totalLength = totalLength;
  }

  public String getUrl()
  {
    return this.url;
  }

  public void setUrl(String url)
  {
    this.url = url;
  }

  public String getPackageName() {
    return this.packageName;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public String getVersion() {
    return this.version;
  }

  public String getExtra() {
    return this.extra;
  }

  public void setExtra(String extra)
  {
    this.extra = extra;
  }

  public boolean isVisible() {
    return this.visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }
}
