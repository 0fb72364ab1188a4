/*
 * SQLite helper that owns the local statist table. It inserts batches of rows in one transaction
 * and deletes rows older than a cutoff. It is a lazily created singleton on the application
 * context. Its methods are synchronized, so inserts and deletes from different threads take turns.
 */
package com.base.ib.statist.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.base.app.AppEngine;

import java.util.List;

/**
 * 本地统计记录库
 */
public class StatistDao extends SQLiteOpenHelper {
    public static final String TABLE = "statist";
    private static StatistDao instance;

    private StatistDao(Context context) {
        super(context, "statist.db", null, 1);
    }

    public static synchronized StatistDao getInstance() {
        if (instance == null) {
            instance = new StatistDao(AppEngine.getApplication());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, name TEXT,"
                + " value TEXT, extra TEXT, page TEXT, pre_page TEXT, session TEXT, start_time TEXT,"
                + " end_time TEXT, created INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void insert(List<ContentValues> rows) {
        SQLiteDatabase db = getWritableDatabase();
        // All rows commit together. setTransactionSuccessful is reached only if no insert throws;
        // otherwise endTransaction rolls back the whole batch.
        db.beginTransaction();
        try {
            for (ContentValues row : rows) {
                db.insert(TABLE, null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 删除created早于time(毫秒)的记录
     */
    public synchronized void deleteBefore(long time) {
        // created is compared with the cutoff as a number. For example, deleteBefore(1000) removes
        // a row with created 999 but keeps one with 1000.
        getWritableDatabase().delete(TABLE, "created < ?", new String[]{String.valueOf(time)});
    }
}
