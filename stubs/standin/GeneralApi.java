// Stand-in backend (see BackendServer): /api/general/* — fixed lists from data.json and picture upload.
package standin;

import static standin.Store.*;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class GeneralApi extends Api {
    @Override
    JSONObject call(String action, BackendServer.Req r) {
        String pid = r.p("pid");
        switch (action) {
        case "industry":
            return ok("industry", s.industries);
        case "mission":
        case "technology":
            // No pid: the whole tree; "0": the top categories; else the children of pid (each with son []).
            List<JSONObject> l = s.list(action), sons = new ArrayList<>();
            if (!r.f.containsKey("pid") || pid.equals("0")) return ok(action, l);
            JSONObject parent = find(l, "id", pid);
            for (Object o : parent == null ? new ArrayList<>() : parent.getJSONArray("son")) {
                sons.add(((JSONObject) o).fluentPut("son", new ArrayList<>()));
            }
            return ok(action, sons);
        case "location":
            // The city pid as the flat CityBean, with the cities under it in "location".
            return pick(s.city(pid), "id,name,pid").fluentPutAll(ok("location", all(s.cities, "pid", pid)));
        case "upload":
            if (r.file == null || r.file.length == 0) return err("没有收到图片");
            String ext = r.fileName.replaceAll(".*?(\\.[A-Za-z0-9]{1,5})?$", "$1");
            String name = System.currentTimeMillis() + "_" + (s.images.size() + 1) + (ext.isEmpty() ? ".png" : ext);
            s.images.put(name, r.file);
            return ok("name", name, "url", IMG + name);
        default:
            return null;
        }
    }
}
