package com.evtatro.android_independent_video_sdk.log;

import android.util.Log;

/**
 * Debug output of the video-ad library, sent to logcat.
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Debug level, under the caller's tag instead of DebugLog.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
