// Stand-in backend (see BackendServer): the base of the module classes, one per /api/<module>/.
package standin;

import com.alibaba.fastjson.JSONObject;

abstract class Api {
    final Store s;
    final String module;

    Api(Store s, String module) {
        this.s = s;
        this.module = module;
    }

    /** The reply to /api/<module>/<action>, or null for an unknown action. */
    abstract JSONObject call(String action, BackendServer.Req r);

    /** A success reply: "error" empty plus the given key/value pairs. */
    static JSONObject ok(Object... kv) {
        JSONObject o = Store.rec(kv);
        o.put("error", "");
        return o;
    }

    static JSONObject err(String message) {
        return Store.rec("error", message);
    }

    /** True if action is one of the comma-separated names. */
    static boolean in(String action, String names) {
        return ("," + names + ",").contains("," + action + ",");
    }

    static final String NO_USER = "用户不存在";
}
