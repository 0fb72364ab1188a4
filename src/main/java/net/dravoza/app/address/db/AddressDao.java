/*
 * Reads rows from the table addr in address.db as AreaInfo items holding id, name and parent id.
 * queryProvinces returns the rows whose parent id is 1, and queryChildren returns the rows under
 * any given id, so a caller goes down the hierarchy by passing a returned id back in. Any
 * exception is swallowed, and the rows collected so far are returned, which may be an empty list.
 */
package net.dravoza.app.address.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.address.bean.AreaInfo;

/**
 * 地址db
 */
public class AddressDao {

	private SQLiteDatabase database;
	private SQLiteOpenHelper openHelper;
	
	public AddressDao(Context context) {
		// onCreate and onUpgrade are empty, so the helper never builds or changes the schema; the
		// table must already exist in the file that AddressDbCopier writes.
		openHelper=new SQLiteOpenHelper(context, "address.db", null, 2) {
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				
			}
			
			@Override
			public void onCreate(SQLiteDatabase db) {
				
			}
		};
	}

	/**
	 * 查询所有省
	 */
	public List<AreaInfo> queryProvinces() {
		List<AreaInfo> list = new ArrayList<AreaInfo>();
		try {
			database = openHelper.getReadableDatabase();
			Cursor cursor = database.rawQuery("SELECT addr_id,addr_info,addr_pid FROM addr WHERE addr_pid=1", null);
			while (cursor.moveToNext()) {
				AreaInfo area = new AreaInfo();
				area.id = cursor.getInt(cursor.getColumnIndex("addr_id"));
				area.name = cursor.getString(cursor.getColumnIndex("addr_info"));
				area.code = cursor.getInt(cursor.getColumnIndex("addr_pid"));
				list.add(area);
			}
			cursor.close();
			database.close();
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * 查询该地区下的子地区
	 */
	public List<AreaInfo> queryChildren(int pid) {
		List<AreaInfo> list = new ArrayList<AreaInfo>();
		try {
			database = openHelper.getReadableDatabase();
			// Same mapping as queryProvinces; code holds the parent id, not a code of its own.
			Cursor cursor = database.rawQuery("SELECT addr_id,addr_info,addr_pid FROM addr WHERE addr_pid=" + pid, null);
			while (cursor.moveToNext()) {
				AreaInfo area = new AreaInfo();
				area.id = cursor.getInt(cursor.getColumnIndex("addr_id"));
				area.name = cursor.getString(cursor.getColumnIndex("addr_info"));
				area.code = cursor.getInt(cursor.getColumnIndex("addr_pid"));
				list.add(area);
			}
			cursor.close();
			database.close();
		} catch (Exception e) {
		}
		return list;
	}
}
