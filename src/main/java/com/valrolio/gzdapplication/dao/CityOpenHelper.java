/*
 * Opens the SQLite file under the splash root path and caches the handle for later calls.
 */
package com.valrolio.gzdapplication.dao;

import android.database.sqlite.SQLiteDatabase;

import com.valrolio.gzdapplication.SplashActivity;

import java.io.File;

public class CityOpenHelper {
	
	public static final String DATABASE_PATH = SplashActivity.ROOT_PATH + "/static.dll";
	
	private SQLiteDatabase db;
	
	public SQLiteDatabase openSQLite(){
		if(db != null){
			return db;
		}
		try {
			 db = SQLiteDatabase.openOrCreateDatabase(new File(DATABASE_PATH), null);
			 return db;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only on failure; db stays null, so the next call tries to open again.
		return null;
	}

}
