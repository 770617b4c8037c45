// Stand-in backend (see BackendServer): /api/personal/* — another user's public profile, skills, reviews, follow.
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class PersonalApi extends Api {
    PersonalApi(Store s) {
        super(s, "personal");
    }

    @Override
    JSONObject call(String action, BackendServer.Req r) {
        // uid is the viewed user here (the viewer is myid / urid), except in follow (urid = target, uid = viewer).
        String uid = r.p("uid");
        if (s.user(uid) == null) {
            return in(action, "technology,information,appraise,follow") ? err(NO_USER) : null;
        }
        switch (action) {
            case "technology":
                List<JSONObject> l = new ArrayList<JSONObject>();
                for (JSONObject k : Store.newest(Store.all(s.skills, "uid", uid))) {
                    l.add(Store.pick(s.skillView(k), "id,image,name,price,complete,star,type"));
                }
                return ok("user", Store.pick(s.userView(uid), "id,nickname,portrait,position,fans,follow,easemob"),
                        "isfollow", s.follows(r.p("myid"), uid) ? "1" : "0", "technology", l);
            case "information":
                return ok("information", Store.pick(s.userView(uid), "nickname,industry,position,age,gender,location"));
            case "appraise":
                // Reviews the user received as a seller.
                return ok("appraise", s.reviews("seller", uid), "isfollow", s.follows(r.p("urid"), uid) ? "1" : "0",
                        "user", Store.pick(s.userView(uid), "id,nickname,portrait,position,fans,follow,easemob"));
            case "follow":
                String target = r.p("urid");
                if (s.user(target) == null || target.equals(uid)) {
                    return err(target.equals(uid) ? "不能关注自己" : NO_USER);
                }
                return ok("state", Store.toggle(s.follows, uid + ">" + target) ? "1" : "0");
            default:
                return null;
        }
    }
}
