/*
 * Receives start, finish and error signals and string key-value pairs.
 */
package com.evtatro.android_independent_video_sdk.util;

import android.util.Pair;

public interface StatusCallback {
    void onStart();

    void onFinish();

    void onError();

    void onPair(Pair<String, String> keyValue);
}
