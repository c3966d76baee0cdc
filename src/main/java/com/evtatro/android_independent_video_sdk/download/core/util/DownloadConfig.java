package com.evtatro.android_independent_video_sdk.download.core.util;

/**
 * 下载配置
 */
public class DownloadConfig {
    /** Suffix of the file an APK is written to until its download completes. */
    public static final String TEMP_SUFFIX = ".tmp";
    /** The number of downloads that may run at once; the others wait in the queue. */
    public static final int MAX_RUNNING_TASKS = 2;
}
