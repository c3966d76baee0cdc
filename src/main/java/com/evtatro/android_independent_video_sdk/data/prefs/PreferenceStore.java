/*
 * Keeps one shared SharedPreferences file, opened in private mode, and offers string reads and
 * writes on it. getInstance creates the single instance lazily under a lock on the class and
 * builds it from the application context, so the stored context is never the caller's Activity.
 */
package com.evtatro.android_independent_video_sdk.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrapper object class for SharedPreferences.
 */
public class PreferenceStore {

    private Context context;
    private static PreferenceStore instance;
    private String prefsName = "dvx_android_sdk_sp";
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private PreferenceStore(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        this.editor = preferences.edit();
        this.editor.apply();
    }

    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    // The second null check inside the lock stops two threads that both saw null
                    // from creating two instances.
                    instance = new PreferenceStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void putString(String key, String value) {
        // Every write goes through the one Editor made in the constructor; apply() updates memory
        // at once and saves to disk in the background without reporting failure.
        this.editor.putString(key, value).apply();
    }

    public String getString(String key) {
        // Returns null when the key has never been written.
        return getStringOrDefault(key, null);
    }

    public String getStringOrDefault(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

}
