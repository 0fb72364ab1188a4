/*
 * Singleton that runs message inserts, type queries and full deletes against the business_message
 * table. Every operation opens the database through a shared reference count, does its work and
 * closes it again. The connection therefore stays open only while some caller holds it. The open,
 * close and data methods are synchronized on the manager, so their steps do not interleave.
 */
package net.dravoza.business.message.db;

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

public class MessageDatabaseManager  {

    private static MessageDatabaseManager instance ;
    private MessageDatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private AtomicInteger openCount = new AtomicInteger();

    public MessageDatabaseManager(Context context, String databaseName, int version) {
        dbHelper = MessageDatabaseHelper.getInstance(context, databaseName, version);
    }

    /**
     * Creates the manager lazily with a fixed file name and version 1, using the application
     * context.
     */
    public static synchronized MessageDatabaseManager getInstance() {
        if (instance == null) {
            instance = new MessageDatabaseManager(AppEngine.getApplication(), "business_message.db", 1);
        }
        return instance;
    }

    // Reference-counted open: the database is closed again when the last user calls closeDatabase()
    public synchronized SQLiteDatabase openDatabase() throws Exception {
        // The first opener, or any caller that finds no open handle, gets a writable database. For
        // example, count 0→1 opens it and a nested call 1→2 reuses it.
        if (openCount.incrementAndGet() == 1 || database == null || !database.isOpen()) {
            if (database != null) {
                AppLog.i("", "open new database isOpen=" + database.isOpen());
            }
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        // Only the call that brings the count back to zero closes the handle. For example, 2→1
        // keeps it open, while 1→0 closes it and clears the field.
        if (openCount.decrementAndGet() == 0) {
            if (database != null) {
                database.close();
                database = null;
            }
        }
    }



    public synchronized boolean insertMessage(long time,String type, String messageJson) {
        try {
            database = this.openDatabase();
        } catch (Exception e) {
            // openDatabase has already incremented the count before failing, so this call balances
            // it.
            closeDatabase();
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("time", time);
        values.put("type", type);
        values.put("message_json", messageJson);
        // SQLiteDatabase.insert returns the new row id, or -1 on error, so success means a
        // positive id.
        long result = database.insert("business_message",null,values);
        closeDatabase();
        return result > 0;
    }

    public synchronized List<MessageDBBean> queryMessages(String type) {
        List<MessageDBBean> messages = new ArrayList<>();
        try {
            database = this.openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return messages;
        }

        Cursor c = null;
        // An exception while reading ends the loop, but the rows gathered so far are still
        // returned and the cursor is still closed.
        try {
            // Selects the rows whose type equals the argument, newest time first.
            c = database.query("business_message",
                    new String[]{ "type", "time", "message_json"},
                    "type=?", new String[]{type},
                    "",
                    "",
                    "time DESC");
            while (c.moveToNext()) {
                MessageDBBean message = new MessageDBBean();
                message.setType(c.getString(c.getColumnIndex("type")));
                message.setTime(c.getLong(c.getColumnIndex("time")));
                message.setMessage_json(c.getString(c.getColumnIndex("message_json")));
                messages.add(message);
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        closeDatabase();
        return messages;
    }

    public synchronized int deleteAll() {
        try {
            database = this.openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return 0;
        }
        // A null where clause removes every row and returns the number deleted; 0 is returned if
        // opening fails.
        int delete = database.delete("business_message", null, null);
        closeDatabase();
        return delete;
    }
}
