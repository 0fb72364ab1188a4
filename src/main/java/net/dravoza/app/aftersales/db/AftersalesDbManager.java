/*
 * Wraps the shared helper in a reference-counted connection and stores one consult_max_id value
 * per boid. initializeInstance must run before getInstance, which otherwise throws
 * IllegalStateException. Each openDatabase call is meant to be paired with one closeDatabase, and
 * the handle is closed only when the count drops back to zero. saveConsultMaxId updates the row
 * for a known boid or inserts a new one, and releases its open count on every path.
 */
package net.dravoza.app.aftersales.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.base.app.AppLog;

import java.util.concurrent.atomic.AtomicInteger;

public class AftersalesDbManager
{
	private AtomicInteger openCount = new AtomicInteger();

	private AftersalesDbHelper dbHelper;
	private SQLiteDatabase database;
	private static AftersalesDbManager instance;

	public AftersalesDbManager(Context ctx, String dbName, int dbVersion) {
		dbHelper = AftersalesDbHelper.getInstance(ctx, dbName, dbVersion);
	}

	public static synchronized void initializeInstance(
			Context ctx, String dbName, int dbVersion) {
		if (instance == null) {
			instance = new AftersalesDbManager(ctx, dbName, dbVersion);
		}
	}

	public static synchronized AftersalesDbManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException(AftersalesDbManager.class.getSimpleName()
					+ " is not initialized, call initializeInstance(..) method first.");
		}
		return instance;
	}

	public synchronized SQLiteDatabase openDatabase() throws Exception{
		// Fetches a writable handle on the first open (count 0→1) or when the cached handle is
		// missing or closed; an open going 1→2 reuses the current handle.
		if (openCount.incrementAndGet() == 1 || database == null || !database.isOpen())
		{
			if (database != null)
				AppLog.info("", "open new database isOpen=" + database.isOpen());
			database = dbHelper.getWritableDatabase();
		}
		return database;
	}

	public synchronized void closeDatabase() {
		if (openCount.decrementAndGet() == 0)
		{
			if (database != null)
			{
				database.close();
				database = null;
			}
		}
	}

	/**
	 * 保存或更新售后单对应的协商最大id
	 */
	public synchronized long saveConsultMaxId(String boid,int maxDialogId)
	{
		// Stays 0 on the update path and on failure; only the insert path returns a row id, which
		// SQLiteDatabase.insert reports as -1 when the insert fails.
		long row = 0;
		try
		{
			database = openDatabase();
			Cursor cursor = database.rawQuery("SELECT consult_max_id FROM hg_xieshang WHERE boid=?", new String[] { boid });
			// Any existing row for this boid means update rather than insert, which keeps one row
			// per boid as long as every write goes through this method.
			boolean hasExist = cursor.moveToNext();
			ContentValues cv = new ContentValues();
			cv.put("boid", boid);
			cv.put("consult_max_id", maxDialogId);
			if (hasExist)
			{
				database.update("hg_xieshang", cv, "boid=?", new String[] { boid });
				closeDatabase();
			}
			else
			{
				row = database.insert("hg_xieshang", null, cv);
				closeDatabase();
			}
			cursor.close();
		}
		catch (Exception ex)
		{
			closeDatabase();
		}
		return row;
	}
	
}
