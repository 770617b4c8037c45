/*
 * Reads login state from shared preferences, where a stored uid of -1, also the default when none
 * is saved, means logged out.
 */
package com.valrolio.gzdapplication.global;

import android.content.Context;
import android.content.Intent;

import com.valrolio.gzdapplication.ui.activity.login.LoginActivity_;
import com.valrolio.gzdapplication.utils.SharedPreferencesUtil;

public class GlobalParam {

    public static String getUserId() {
        return SharedPreferencesUtil.getStringData(GlobalApplication.context, "uid", "-1");
    }

    public static boolean isLogin(Context context) {
        boolean result = true;
        String userId = SharedPreferencesUtil.getStringData(GlobalApplication.context, "uid", "-1");
        if (userId.equals("-1")) {
            // The Context overload also starts the login screen with flag 1 before reporting
            // false, so callers only need to check the result.
            Intent intent = new Intent(context, LoginActivity_.class);
            intent.putExtra("flag", 1);
            context.startActivity(intent);
            result = false;
        }
        return result;
    }

    public static boolean isLogin() {
        boolean result = true;
        String userId = SharedPreferencesUtil.getStringData(GlobalApplication.context, "uid", "-1");
        if (userId.equals("-1")) {
            result = false;
        }
        return result;
    }

    /**
     * Defaults to an empty string, not -1, when nothing is stored.
     */
    public static String getHxUserId(Context context) {
        return SharedPreferencesUtil.getStringData(context, "hxUser", "");
    }
}
