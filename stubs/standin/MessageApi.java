// Stand-in backend (see BackendServer): /api/message/* — system messages about orders (written by notify).
package standin;

import static standin.Store.*;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

class MessageApi extends Api {
    @Override
    JSONObject call(String action, BackendServer.Req r) {
        List<JSONObject> mine = all(s.msgs, "uid", r.p("uid"));
        switch (action) {
        case "point":
            return ok("point", String.valueOf(all(mine, "point", "1").size()));
        case "list":
            // type: the order's status now; status: its list tab, which picks the screen the message opens.
            List<JSONObject> l = pick(page(newest(mine), r, "page", 1, 15), "id,content,title,mode,oid,point");
            for (JSONObject m : l) {
                JSONObject msg = find(s.msgs, "id", m.getString("id"));
                String status = find(s.orders, "id", m.getString("oid")).getString("status");
                m.fluentPut("date", msg.getString("created")).fluentPut("type", status).put("status", tab(status));
            }
            return ok("message", l);
        case "view":
            JSONObject m = find(s.msgs, "id", r.p("id"));
            if (m == null) return err("消息不存在");
            m.put("point", "0");
            return ok();
        default:
            return null;
        }
    }
}
