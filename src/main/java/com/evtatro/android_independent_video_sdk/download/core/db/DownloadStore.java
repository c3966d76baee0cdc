/*
 * Persists each download task as one row keyed by task id in its own SQLite database, with one
 * column per DownloadInfo field. Each method opens the writable database, runs one statement and
 * closes it, so no connection is held between calls. save inserts or replaces, update changes only
 * an existing row, and the two deletes go by task id or by package name.
 */
package com.evtatro.android_independent_video_sdk.download.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evtatro.android_independent_video_sdk.download.core.model.DownloadInfo;

/**
 * 下载任务数据库（每次操作后关闭连接）
 */
public class DownloadStore extends SQLiteOpenHelper {
    private static final String TABLE = "download_task";

    public DownloadStore(Context context) {
        super(context, "dvx_download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // task_id is the primary key and is not generated, so callers always supply it.
        db.execSQL("CREATE TABLE " + TABLE + " (task_id INTEGER PRIMARY KEY, package_name TEXT, file_name TEXT,"
                + " url TEXT, status INTEGER, total_length INTEGER, progress_bytes INTEGER, percent INTEGER, app_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Builds the full row, task id included, for both insert and update.
     */
    private ContentValues toValues(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("task_id", info.getTaskId());
        values.put("package_name", info.getPackageName());
        values.put("file_name", info.getFileName());
        values.put("url", info.getUrl());
        values.put("status", info.getStatus());
        values.put("total_length", info.getTotalLength());
        values.put("progress_bytes", info.getProgressBytes());
        values.put("percent", info.getPercent());
        values.put("app_name", info.getAppName());
        return values;
    }

    /** Inserts the task, replacing the record of the same task id. */
    public void save(DownloadInfo info) {
        SQLiteDatabase db = getWritableDatabase();
        // CONFLICT_REPLACE removes the row with the same task id and inserts the new one, so save
        // serves both new and known tasks.
        db.insertWithOnConflict(TABLE, null, toValues(info), SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    public void update(DownloadInfo info) {
        SQLiteDatabase db = getWritableDatabase();
        // An unknown task id updates nothing and raises no error.
        db.update(TABLE, toValues(info), "task_id=?", new String[]{String.valueOf(info.getTaskId())});
        db.close();
    }

    public void delete(long taskId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE, "task_id=?", new String[]{String.valueOf(taskId)});
        db.close();
    }

    public void deleteByPackage(String packageName) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every task of the package, whatever its task id.
        db.delete(TABLE, "package_name=?", new String[]{packageName});
        db.close();
    }
}
