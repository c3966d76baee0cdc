/*
 * Stores one row per app download that an ad leads to, in a single-version SQLite database reached
 * through one process-wide instance. addRecord inserts a row and updateState changes the state of
 * every row with a given ad id.
 */
package com.evtatro.android_independent_video_sdk.data.records;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evtatro.android_independent_video_sdk.model.AdDownloadRecord;

/**
 * Download records of the apps that ads lead to, kept in SQLite.
 */
public class DownloadRecordStore extends SQLiteOpenHelper {

    private static final String TABLE = "download_record";
    /**
     * Built once from the application context, so the context passed first is not held.
     */
    private static DownloadRecordStore instance;

    private DownloadRecordStore(Context context) {
        super(context, "dvx_download_record.db", null, 1);
    }

    /**
     * synchronized so that two threads cannot build two helpers over the same database file.
     */
    public static synchronized DownloadRecordStore getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadRecordStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ad_id TEXT,"
                + " package_name TEXT, type INTEGER, state INTEGER, create_time INTEGER)");
    }

    /**
     * Version 1 is the only schema, so there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addRecord(AdDownloadRecord record) {
        ContentValues values = new ContentValues();
        values.put("ad_id", record.adId);
        values.put("package_name", record.packageName);
        values.put("type", record.type);
        values.put("state", record.state);
        values.put("create_time", record.createTime);
        // The database stays open after the call and is reused by the helper.
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void updateState(String adId, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        // Changes every row with this ad id, so several records for one ad move together; an
        // unknown id changes nothing.
        getWritableDatabase().update(TABLE, values, "ad_id = ?", new String[]{adId});
    }
}
