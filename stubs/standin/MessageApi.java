// Stand-in backend (see BackendServer): /api/message/* — system messages about orders (written by Store.notify).
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

class MessageApi extends Api {
    MessageApi(Store s) {
        super(s, "message");
    }

    @Override
    JSONObject call(String action, BackendServer.Req r) {
        List<JSONObject> mine = Store.all(s.msgs, "uid", r.p("uid"));
        switch (action) {
            case "point":
                return ok("point", String.valueOf(Store.all(mine, "point", "1").size()));
            case "list":
                // status: the order's list tab now, which picks the detail screen the message opens.
                List<JSONObject> l = Store.pick(Store.page(Store.newest(mine), r.n("page", 1) - 1, r.n("size", 15)),
                        "id,content,title,mode,oid,point,created");
                for (JSONObject m : l) {
                    String status = Store.find(s.orders, "id", m.getString("oid")).getString("status");
                    m.put("date", m.remove("created"));
                    m.put("type", status);
                    m.put("status", Store.tab(status));
                }
                return ok("message", l);
            case "view":
                JSONObject m = Store.find(s.msgs, "id", r.p("id"));
                if (m == null) {
                    return err("消息不存在");
                }
                m.put("point", "0");
                return ok();
            default:
                return null;
        }
    }
}
