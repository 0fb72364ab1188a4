/*
 * Stores, reads and deletes message rows in the hgmessage table of a local SQLite database named
 * message.db. One shared instance is created lazily from the application context. Each data method
 * opens the shared connection through a reference count and releases it afterwards, so the
 * database closes only when the last opener releases it. The open, close and data methods all
 * synchronize on the instance.
 */
package net.dravoza.app.message.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.base.app.AppEngine;
import com.base.app.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.dravoza.business.message.bean.MessageDBBean;

/**
 * 消息数据交互管理
 */

public class MessageDao {
    private static MessageDao instance;
    private MessageDbHelper dbHelper;
    /**
     * Counts outstanding openDatabase calls; closeDatabase closes the database only when the count
     * returns to 0.
     */
    private AtomicInteger openCount = new AtomicInteger();
    private SQLiteDatabase database;

    public MessageDao(Context context, String dbName, int dbVersion) {
        this.dbHelper = MessageDbHelper.getInstance(context, dbName, dbVersion);
    }

    public static synchronized MessageDao getInstance() {
        if (instance == null) {
            instance = new MessageDao(AppEngine.getApplication(), "message.db", 1);
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() throws Exception {
        // Opens on the first call, or whenever the cached handle is missing or closed; for
        // example, count 1 opens and count 2 reuses the handle.
        if (openCount.incrementAndGet() == 1 || database == null || !database.isOpen()) {
            if (database != null)
                AppLog.i("", "open new database isOpen=" + database.isOpen());
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (openCount.decrementAndGet() == 0 && database != null) {
            database.close();
            database = null;
        }
    }

    public synchronized boolean insertMessage(long time, String type, String messageJson) {
        try {
            // On failure it still calls closeDatabase, because openDatabase had already raised the
            // count before getWritableDatabase threw.
            database = openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return false;
        }
        boolean result = false;
        ContentValues contentValues = new ContentValues();
        contentValues.put("time", time);
        contentValues.put("type", type);
        contentValues.put("message_json", messageJson);

        // insert returns the new row id, or -1 on error, so only a positive id counts as success.
        long insertID = database.insert("hgmessage", null, contentValues);
        closeDatabase();
        if (insertID > 0L) {
            result = true;
        }
        return result;
    }

    public synchronized List<MessageDBBean> queryMessages(String type) {
        List<MessageDBBean> result = new ArrayList<>();
        try {
            database = openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return result;
        }
        Cursor cursor = null;
        try {
            // Selects rows of the given type, newest first; the empty group-by and having strings
            // add no clauses.
            cursor = database.query("hgmessage", new String[]{"type", "time", "message_json"}, "type=?", new String[]{type}, "", "", "time DESC");
            while (cursor.moveToNext()) {
                MessageDBBean bean = new MessageDBBean();
                bean.setType(cursor.getString(cursor.getColumnIndex("type")));
                bean.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                bean.setMessage_json(cursor.getString(cursor.getColumnIndex("message_json")));
                result.add(bean);
            }
            cursor.close();
        } catch (Exception e) {
            // A failure while reading returns the rows collected so far instead of throwing.
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        closeDatabase();

        return result;
    }

    /**
     * 删除所有消息
     */
    public synchronized int deleteAll() {
        try {
            database = openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return 0;
        }
        // A null where clause deletes every row and returns how many were removed.
        int number = database.delete("hgmessage", null, null);
        closeDatabase();
        return number;
    }
}
