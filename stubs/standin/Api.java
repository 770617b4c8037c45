// Stand-in backend (see BackendServer): the base of the module classes, one per /api/<module>/.
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

abstract class Api {
    static final String NO_USER = "用户不存在";
    Store s;

    /** The reply to /api/<module>/<action>, or null for an unknown action (HTTP 404). */
    abstract JSONObject call(String action, BackendServer.Req r);

    /** A success reply: "error" empty plus the given key/value pairs. */
    static JSONObject ok(Object... kv) {
        return Store.rec(kv).fluentPut("error", "");
    }

    static JSONObject err(String message) {
        return Store.rec("error", message);
    }

    /** True if action is one of the comma-separated names. */
    static boolean in(String action, String names) {
        return ("," + names + ",").contains("," + action + ",");
    }

    /** Page of a list: page number param `key` counted from `base`, size param "size" (default `size`). */
    static <T> List<T> page(List<T> l, BackendServer.Req r, String key, int base, int size) {
        return Store.page(l, r.n(key, base) - base, r.n("size", size));
    }
}
