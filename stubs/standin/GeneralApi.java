// Stand-in backend (see BackendServer): /api/general/* — fixed lists from data.json and picture upload.
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class GeneralApi extends Api {
    GeneralApi(Store s) {
        super(s, "general");
    }

    @Override
    JSONObject call(String action, BackendServer.Req r) {
        switch (action) {
            case "industry":
                return ok("industry", s.industries);
            case "mission":
            case "technology":
                return ok(action, tree(action, r.f.containsKey("pid") ? r.p("pid") : null));
            case "location":
                // One city (pid) as the flat CityBean, with the cities under it in "location".
                JSONObject c = Store.pick(s.city(r.p("pid")), "id,name,pid");
                c.put("error", "");
                c.put("location", Store.all(s.cities, "pid", r.p("pid")));
                return c;
            case "upload":
                if (r.file == null || r.file.length == 0) {
                    return err("没有收到图片");
                }
                String ext = r.fileName.replaceAll(".*?(\\.[A-Za-z0-9]{1,5})?$", "$1");
                String name = System.currentTimeMillis() + "_" + (s.images.size() + 1) + (ext.isEmpty() ? ".png" : ext);
                s.images.put(name, r.file);
                return ok("name", name, "url", Store.IMG + name);
            default:
                return null;
        }
    }

    /** No pid: the whole tree; "0": the top categories; otherwise the children of pid (each with son []). */
    private List<JSONObject> tree(String key, String pid) {
        List<JSONObject> top = s.list(key), l = new ArrayList<JSONObject>();
        if (pid == null || pid.equals("0")) {
            return top;
        }
        JSONObject parent = Store.find(top, "id", pid);
        if (parent != null) {
            for (JSONObject c : parent.getJSONArray("son").toJavaList(JSONObject.class)) {
                c.put("son", new ArrayList<Object>());
                l.add(c);
            }
        }
        return l;
    }
}
