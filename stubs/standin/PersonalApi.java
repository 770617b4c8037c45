// Stand-in backend (see BackendServer): /api/personal/* — another user's public profile, skills, reviews, follow.
package standin;

import static standin.Store.*;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class PersonalApi extends Api {
    static final String USER = "id,nickname,portrait,position,fans,follow,easemob";

    @Override
    JSONObject call(String action, BackendServer.Req r) {
        // uid is the viewed user (the viewer: myid / urid), except in follow (urid = target, uid = viewer).
        String uid = r.p("uid"), urid = r.p("urid");
        if (s.user(uid) == null) return in(action, "technology,information,appraise,follow") ? err(NO_USER) : null;
        switch (action) {
        case "technology":
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject k : newest(all(s.skills, "uid", uid))) {
                l.add(pick(s.skillView(k), "id,image,name,price,complete,star,type"));
            }
            return ok("user", pick(s.userView(uid), USER), "isfollow", s.follows(r.p("myid"), uid),
                    "technology", l);
        case "information":
            return ok("information", pick(s.userView(uid), "nickname,industry,position,age,gender,location"));
        case "appraise":
            // The reviews the user received as a seller.
            return ok("appraise", s.reviews("seller", uid), "isfollow", s.follows(urid, uid),
                    "user", pick(s.userView(uid), USER));
        case "follow":
            if (s.user(urid) == null || urid.equals(uid)) return err(urid.equals(uid) ? "不能关注自己" : NO_USER);
            return ok("state", toggle(s.follows, uid + ">" + urid));
        default:
            return null;
        }
    }
}
