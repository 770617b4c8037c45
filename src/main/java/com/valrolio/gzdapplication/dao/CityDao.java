package com.valrolio.gzdapplication.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrolio.gzdapplication.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the shipped city database (table city: id, name, pid). Provinces have pid "0"; a city's
 * pid is its province's id. The first province, "不限" (id "-2"), holds the one city "不限"
 * (id "-1"), the "any area" choice of the filters.
 */
public class CityDao {

    public static final String TABLE_NAME = "city";

    private SQLiteDatabase db;

    public CityDao(Context context) {
        db = new CityOpenHelper().openSQLite();
    }

    public List<CityBean> getProvince() {
        return getCity("0");
    }

    public List<CityBean> getCity(String pid) {
        Cursor cursor = db.rawQuery("select id, name, pid from " + TABLE_NAME + " where pid=?", new String[]{pid});
        List<CityBean> list = new ArrayList<CityBean>();
        while (cursor.moveToNext()) {
            CityBean city = new CityBean(cursor.getString(2), cursor.getString(1));
            city.id = cursor.getString(0);
            list.add(city);
        }
        cursor.close();
        return list;
    }
}
