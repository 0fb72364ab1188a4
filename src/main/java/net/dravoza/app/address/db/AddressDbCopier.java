/*
 * Copies the raw resource R.raw.address to databases/address.db under the app data directory. The
 * copy is skipped when a database at that path already opens and forceDelete is false.
 * DeviceUtil.setDatabaseCopied is called after a full stream copy. Errors are printed or ignored
 * and never thrown, so the caller gets no sign of failure.
 */
package net.dravoza.app.address.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.base.app.AppEngine;
import com.base.app.utils.DeviceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.dravoza.app.R;

/**
 * 数据库地址拷贝
 */
public class AddressDbCopier {
	private String dbPath="";
	private Context context;
	
	public AddressDbCopier(){
		context=AppEngine.getApplication();
		this.dbPath=this.context.getDatabasePath("address.db").getPath();
	}
	
	/**
	 * Tests existence by opening read-write: any failure, including a missing file, counts as
	 * absent, and a successful handle is closed at once.
	 */
	private boolean isDatabaseExists(){
		SQLiteDatabase db=null;
		boolean result=false;
		try{
			db = SQLiteDatabase.openDatabase(dbPath, null,
	                SQLiteDatabase.OPEN_READWRITE);
		if (db != null)
			result = true;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (db != null)
	            db.close();
		}
		return result;
	}
	
	public void copyDatabase(boolean forceDelete){
		boolean database_exists=isDatabaseExists();
		if (database_exists && !forceDelete)
	        return;
		File db=null;
		InputStream inStream=null;
		FileOutputStream outStream=null;
		try{
			// The parent of filesDir is the app data directory; its databases folder and the
			// address.db file are created if missing.
			File file = context.getApplicationContext().getFilesDir().getParentFile();
			if(file.exists()){
				File databases = new File(file.getPath() + "/databases");
				if (!databases.exists())
					try{
						databases.mkdir();
					}catch(Exception e){
						e.printStackTrace();
					}

				db = new File(file.getPath() + "/databases/address.db");
				if (!db.exists())
					try{
						db.createNewFile();
					}catch(Exception e){
						e.printStackTrace();
					}
			}
			inStream = context.getResources().openRawResource(R.raw.address);
			try{
				outStream = new FileOutputStream(db);
			}catch(FileNotFoundException e){
				e.printStackTrace();
			}
			
			// Copies in 8 KB chunks until read returns -1 at end of stream.
			byte[] buff=new byte[8192];
			int length=0;
			try {
				while((length=inStream.read(buff))>0){
					outStream.write(buff, 0, length);
				}
				// Reached only when the whole loop finishes without an IOException.
				DeviceUtil.getInstance(context)
                        .setDatabaseCopied(true);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try{
				outStream.close();
				inStream.close();
			}catch(IOException e){
				e.printStackTrace();
			}catch(NullPointerException e){
				e.printStackTrace();
			}
		}catch(Exception e){
		}
	}

}
