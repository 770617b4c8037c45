// Stand-in for the push SDK's (JPush) TagAliasCallback (the 2016 API is not served by any registry here).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
