// Stand-in for the update SDK's (Umeng) UmengUpdateAgent (the real SDK is not served by any registry
// here): there is no update server, so no update is ever offered and both calls do nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
    }

    public static void update(Context context) {
    }
}
