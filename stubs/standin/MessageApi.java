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
            // type: the order's status now; status: its list tab, which picks the screen the message opens.
            List<JSONObject> l = Store.pick(page(Store.newest(mine), r, "page", 1, 15), "id,content,title,mode,oid,point");
            for (JSONObject m : l) {
                JSONObject msg = Store.find(s.msgs, "id", m.getString("id"));
                String status = Store.find(s.orders, "id", m.getString("oid")).getString("status");
                m.fluentPut("date", msg.getString("created")).fluentPut("type", status).put("status", Store.tab(status));
            }
            return ok("message", l);
        case "view":
            JSONObject m = Store.find(s.msgs, "id", r.p("id"));
            if (m == null) return err("消息不存在");
            m.put("point", "0");
            return ok();
        default:
            return null;
        }
    }
}
