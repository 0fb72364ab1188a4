/*
 * Keeps one process-wide SQLite helper for the after-sales database, which holds a single table
 * pairing boid with consult_max_id. getInstance creates it lazily with double-checked locking on
 * the volatile field, so every later call gets the first instance and ignores its own context,
 * name and version.
 */
package net.dravoza.app.aftersales.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AftersalesDbHelper extends SQLiteOpenHelper
{
	private static volatile AftersalesDbHelper instance = null;

	public static AftersalesDbHelper getInstance(Context context, String databaseName,
												 int databaseVersion)
	{
		if (instance == null)
		{
			synchronized (AftersalesDbHelper.class)
			{
				if (instance == null)
				{
					instance = new AftersalesDbHelper(context, databaseName, databaseVersion);
				}
			}
		}
		return instance;
	}


	public AftersalesDbHelper(Context context, String databaseName, int databaseVersion) {
		super(context, databaseName, null, databaseVersion);
	}	

	@Override
	public void onCreate(SQLiteDatabase db) {
		//协商表
		db.execSQL("CREATE TABLE IF NOT EXISTS hg_xieshang (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "+
				"boid INTEGER, "+
				"consult_max_id INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// For any version below 15 the table is created here; IF NOT EXISTS leaves an existing
		// table and its rows untouched.
		if (oldVersion < 15) {
			db.execSQL("CREATE TABLE IF NOT EXISTS hg_xieshang (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "+
					"boid INTEGER, "+
					"consult_max_id INTEGER)");
		}
	}
}
