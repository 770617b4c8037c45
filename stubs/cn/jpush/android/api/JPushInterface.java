// Stand-in for the push SDK's (JPush) JPushInterface (the 2016 API is not served by any registry here).
// No push service exists here: init does nothing, and setAlias answers on the main thread (posted,
// never inline) with code 0 for a non-empty alias and 6003 ("invalid alias") otherwise.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

    private static final int INVALID_ALIAS = 6003;

    public static void init(Context context) {
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (alias != null && alias.length() > 0) {
                    callback.gotResult(0, alias, null);
                } else {
                    callback.gotResult(INVALID_ALIAS, alias, null);
                }
            }
        });
    }
}
