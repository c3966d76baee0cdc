/*
 * SharedPrefsHelper stores and reads single values in the private "dvx_share_data" preferences
 * file. The typed put or get is chosen by the runtime type of the value or of the default. Writes
 * go through ApplyHelper, which calls Editor.apply, found by reflection, and falls back to commit.
 */
package com.evtatro.android_independent_video_sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A wrapper for SharedPreferences
 *
 */
public class SharedPrefsHelper {

    public static void putValue(Context context, String key, Object value) {
        SharedPreferences prefs = context.getSharedPreferences("dvx_share_data",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Types other than String, Integer, Boolean, Float and Long are stored as toString text,
        // for example a Double 1.5 becomes "1.5". A null value reaches value.toString() and throws
        // NullPointerException.
        if (value instanceof String)
            editor.putString(key, (String) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float)
            editor.putFloat(key, (Float) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        else
            editor.putString(key, value.toString());

        ApplyHelper.applyEditor(editor);
    }

    public static Object getValue(Context context, String key, Object defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("dvx_share_data",
                Context.MODE_PRIVATE);

        // The default's type selects the getter, and a null or Double default returns null.
        // Reading a key stored as a String with an Integer default makes SharedPreferences throw
        // ClassCastException.
        if (defaultValue instanceof String)
            return prefs.getString(key, (String) defaultValue);
        else if (defaultValue instanceof Integer)
            return prefs.getInt(key, (Integer) defaultValue);
        else if (defaultValue instanceof Boolean)
            return prefs.getBoolean(key, (Boolean) defaultValue);
        else if (defaultValue instanceof Float)
            return prefs.getFloat(key, (Float) defaultValue);
        else if (defaultValue instanceof Long)
            return prefs.getLong(key, (Long) defaultValue);
        else
            return null;
    }

    /**
     * Thin wrapper for SharedPreferences.Editor.apply(), falling back to commit().
     */
    private static class ApplyHelper {

        /**
         * The lookup runs once, when the class is initialised. A null result means every write
         * uses commit.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException ex) {
                return null;
            }
        }

        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                // If invoke throws any of the three caught exceptions, control falls through to
                // commit, which writes synchronously.
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                // fall through
            } catch (IllegalAccessException e) {
                // fall through
            } catch (InvocationTargetException e) {
                // fall through
            }
            editor.commit();
        }
    }
}
