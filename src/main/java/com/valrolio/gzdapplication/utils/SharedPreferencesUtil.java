package com.valrolio.gzdapplication.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the app's own preferences file (uid, username, password (always empty: it is not
 * kept), avatar, hxUser).
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "config";

    public static String getStringData(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    public static void saveStringData(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }
}
