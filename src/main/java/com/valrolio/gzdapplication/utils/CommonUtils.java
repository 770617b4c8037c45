package com.valrolio.gzdapplication.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class CommonUtils {

    /**
     * A mainland China mobile number: 11 digits, "1" then 3 to 9.
     */
    public static boolean isMobileNO(String mobiles) {
        return mobiles.matches("^1[3-9]\\d{9}$");
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void callPhone(Activity activity, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }
}
