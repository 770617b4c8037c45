// Stand-in backend (see BackendServer): /api/userinfo/* — the signed-in user's own profile and follow lists.
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class UserinfoApi extends Api {
    UserinfoApi(Store s) {
        super(s, "userinfo");
    }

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
                u.put(action, r.p(action));
                return ok();
            case "birthday":
                u.put(action, Store.birthday(r.p(action)));
                return ok();
            case "change":
                if (!u.getString("passwd").equals(r.p("oldpass"))) {
                    return err("原密码错误");
                }
                if (r.p("newpass").isEmpty() || !r.p("newpass").equals(r.p("repass"))) {
                    return err("两次输入的密码不一致");
                }
                u.put("passwd", r.p("newpass"));
                return ok();
            case "feedback":
                Store.add(s.feedback, "uid", uid, "content", r.p("content"));
                return ok();
            case "center":
                return ok("user", Store.pick(s.userView(uid), "nickname,portrait,industry,position,fans,follow"));
            case "detail":
                return ok("user", Store.pick(s.userView(uid), "id,nickname,mobile,industry,position,location,firstloc,"
                        + "gender,birthday,portrait,easemob,easepas"));
            case "follow":
            case "fans":
                // follow: the users uid follows; fans: the users following uid. Latest follow first.
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (String k : Store.newest(new ArrayList<String>(s.follows))) {
                    String[] ab = k.split(">");
                    if (ab[action.equals("follow") ? 0 : 1].equals(uid)) {
                        l.add(Store.pick(s.userView(ab[action.equals("follow") ? 1 : 0]),
                                "id,nickname,portrait,industry,position,location"));
                    }
                }
                JSONObject v = s.userView(uid);
                return ok("fans", v.getString("fans"), "follow", v.getString("follow"),
                        "user", Store.page(l, r.n("page", 1) - 1, r.n("size", 10)));
            default:
                return null;
        }
    }
}
