/*
 * Keeps recent search keys in the search table, one row per key stamped with its last use time,
 * and returns the five newest for display.
 */
package com.valrolio.gzdapplication.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SearchDao {
	
	public static final String TABLE_NAME = "search";
	
	private SQLiteDatabase db;
	
	public SearchDao(Context context) {
		//获取ContactsOpenHelper的实例，以后该实例就是单例
		ContactsOpenHelper dbHelper = ContactsOpenHelper.getInstance(context);
		db = dbHelper.getWritableDatabase();
	}
	
	public void saveSearch(String search){
		ContentValues values = new ContentValues();
		values.put("key", search);
		values.put("time", System.currentTimeMillis());
		// Update first so a repeated key only refreshes its time; insert only when no row matched,
		// which keeps one row per key.
		int result = db.update(TABLE_NAME, values, "key=?", new String[]{search});
		if(result == 0){
			db.insert(TABLE_NAME, null, values);
		}
	}
	
	public List<String> getSearch(){
		// Newest first, capped at five rows; older keys stay stored but are not returned.
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " order by " + "time desc LIMIT 5", new String[]{});
		List<String> list = new ArrayList<String>();
		while (cursor.moveToNext()) {
			String key = cursor.getString(cursor.getColumnIndex("key"));
			list.add(key);
		}
		cursor.close();
		return list;
	}
	
	public List<String> removeSearch(String search){
		db.delete(TABLE_NAME,"key=?", new String[]{search});
		// Returns the refreshed top five, so removing a key can let an older one appear.
		return this.getSearch();
	}
	
	public List<String> removeAllSearch(){
		db.delete(TABLE_NAME,null, null);
		return new ArrayList<String>();
	}

}
