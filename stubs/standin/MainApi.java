// Stand-in backend (see BackendServer): /api/main/* — the home page's categories, banners and skill list.
package standin;

import static standin.Store.*;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class MainApi extends Api {
    static final String SKILL_ITEM = "id,image,nickname,portrait,name,position,location,release,price,complete,type";

    @Override
    JSONObject call(String action, BackendServer.Req r) {
        switch (action) {
        case "welcome":
            return ok("hpage_category", pick(s.list("hpage_category"), "name,imglink,category,sort,type"),
                    "banner", pick(s.list("banner"), "title,image,url"));
        case "technology":
            // type 2: hot (most finished orders first), 3: newest first.
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject k : newest(s.skills)) {
                l.add(s.skillView(k));
            }
            if (!r.p("type").equals("3")) {
                Collections.sort(l, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return b.getIntValue("complete") - a.getIntValue("complete");
                    }
                });
            }
            return ok("technology", pick(page(l, r, "page", 1, 10), SKILL_ITEM));
        default:
            return null;
        }
    }
}
