package com.valrolio.gzdapplication.utils;

import android.util.Log;

import com.valrolio.gzdapplication.BuildConfig;

/**
 * Logs under the calling class's name, in debug builds only.
 */
public class LogUtils {

    public static void e(Class<?> clazz, String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(clazz.getSimpleName(), msg);
        }
    }
}
