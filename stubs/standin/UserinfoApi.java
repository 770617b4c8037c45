// Stand-in backend (see BackendServer): /api/userinfo/* — the signed-in user's own profile and follow lists.
package standin;

import static standin.Store.*;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class UserinfoApi extends Api {
    @Override
    JSONObject call(String action, BackendServer.Req r) {
        String uid = r.p("uid");
        JSONObject u = s.user(uid);
        if (u == null) {
            return in(action, "portrait,nickname,gender,birthday,industry,location,position,change,feedback,center,"
                    + "detail,follow,fans") ? err(NO_USER) : null;
        }
        switch (action) {
        case "portrait":
        case "nickname":
        case "gender":
        case "industry":
        case "location":
        case "position":
        case "birthday":
            u.put(action, action.equals("birthday") ? birthday(r.p(action)) : r.p(action));
            return ok();
        case "change":
            if (!u.getString("passwd").equals(r.p("oldpass"))) return err("原密码错误");
            if (r.p("newpass").isEmpty() || !r.p("newpass").equals(r.p("repass"))) return err("两次输入的密码不一致");
            u.put("passwd", r.p("newpass"));
            return ok();
        case "feedback":
            add(s.feedback, "uid", uid, "content", r.p("content"));
            return ok();
        case "center":
            return ok("user", pick(s.userView(uid), "nickname,portrait,industry,position,fans,follow"));
        case "detail":
            return ok("user", pick(s.userView(uid), "id,nickname,mobile,industry,position,location,firstloc,"
                    + "gender,birthday,portrait,easemob,easepas"));
        case "follow":
        case "fans":
            // follow: the users uid follows; fans: the users following uid. Latest first.
            int me = action.equals("follow") ? 0 : 1;
            List<JSONObject> l = new ArrayList<>();
            for (String k : newest(s.follows)) {
                String[] ab = k.split(">");
                if (ab[me].equals(uid)) {
                    l.add(pick(s.userView(ab[1 - me]), "id,nickname,portrait,industry,position,location"));
                }
            }
            return pick(s.userView(uid), "fans,follow").fluentPutAll(ok("user", page(l, r, "page", 1, 10)));
        default:
            return null;
        }
    }
}
