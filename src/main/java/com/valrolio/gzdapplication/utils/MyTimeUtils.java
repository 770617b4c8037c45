package com.valrolio.gzdapplication.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyTimeUtils {

    /**
     * The current time as text, for the "last updated" label of the pull-to-refresh lists.
     */
    public static String getStringDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date());
    }
}
