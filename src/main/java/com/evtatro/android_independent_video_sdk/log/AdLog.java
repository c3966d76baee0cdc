package com.evtatro.android_independent_video_sdk.log;

import android.util.Log;

/**
 * The library's ad-flow log, sent to logcat under the tag AdLog.
 */
public class AdLog {
    private static final String TAG = "AdLog";

    /**
     * Logged at info level, always under the AdLog tag.
     */
    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
