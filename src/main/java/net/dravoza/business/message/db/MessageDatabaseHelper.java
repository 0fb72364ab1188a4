/*
 * Process-wide SQLiteOpenHelper for the message store. On first creation it makes one table with
 * an autoincrement id plus type, time and message_json columns.
 */
package net.dravoza.business.message.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageDatabaseHelper extends SQLiteOpenHelper {

    private static volatile MessageDatabaseHelper instance = null;

    public static MessageDatabaseHelper getInstance(Context context, String databaseName, int version) {
        // Double-checked locking on a volatile field builds the helper once. Later calls get that
        // same instance, and their name and version arguments have no effect.
        if (instance == null) {
            synchronized (MessageDatabaseHelper.class) {
                if (instance == null) {
                    instance = new MessageDatabaseHelper(context, databaseName, version);
                }
            }
        }
        return instance;
    }

    public MessageDatabaseHelper(Context context, String databaseName,  int version) {
        super(context, databaseName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS business_message (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "type integer , time integer, message_json text)"
        );
    }

    /**
     * Leaves the existing schema as it is on any version change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
