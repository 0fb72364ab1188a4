/*
 * An SQLiteOpenHelper that creates the hgmessage table on first open. It is handed out as one
 * shared instance through double-checked locking on a volatile field, so only the first
 * getInstance call's context, name and version are used and later arguments are ignored.
 */
package net.dravoza.app.message.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageDbHelper extends SQLiteOpenHelper {
    private static volatile MessageDbHelper instance = null;

    public static MessageDbHelper getInstance(Context context, String dbName, int version) {
        if (instance == null) {
            synchronized (MessageDbHelper.class) {
                if (instance == null) {
                    instance = new MessageDbHelper(context, dbName, version);
                }
            }
        }
        return instance;
    }

    public MessageDbHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建消息表
        String sql = "CREATE TABLE IF NOT EXISTS hgmessage (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "type integer , time integer, message_json text)";
        // Creates an auto-incrementing id plus type, time and message_json columns; IF NOT EXISTS
        // makes running it again harmless.
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
