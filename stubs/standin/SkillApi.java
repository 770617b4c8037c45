// Stand-in backend (see BackendServer): /api/technology/* — skills: publish, search, quote, book (an order), edit.
package standin;

import static standin.Store.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

class SkillApi extends Api {
    @Override
    JSONObject call(String action, BackendServer.Req r) {
        String uid = r.p("uid");
        JSONObject k = find(s.skills, "id", r.p("id")), v = k == null ? null : s.skillView(k);
        JSONObject sv = k == null ? null : s.service(k);
        List<JSONObject> l = new ArrayList<>();
        if (k == null && in(action, "detail,reserve,price,obtain,change")) return err("技能不存在");
        if (s.user(uid) == null && in(action, "release,reserve")) return err(NO_USER);
        switch (action) {
        case "filter":
            // type: category (child or top), price band, location: city, free time, gender, verify 1: reviewed.
            for (JSONObject x : newest(s.skills)) {
                JSONObject owner = s.user(x.getString("uid"));
                if (s.inCat("technology", x.getString("type"), r.p("type"))
                        && inBand(num(s.service(x).getString("price")), r.p("price"))
                        && s.inCity(owner.getString("location"), r.p("location")) && isFree(x, r.p("free"))
                        && (any(r.p("gender")) || r.p("gender").equals(owner.getString("gender")))
                        && (!r.p("verify").equals("1") || !s.reviews("ref", x.getString("id")).isEmpty())) {
                    l.add(s.skillView(x));
                }
            }
            return ok("technology", pick(page(l, r, "page", 1, 10), MainApi.SKILL_ITEM));
        case "detail":
            v.putAll(rec("free", free(sv.getString("free")), "way", label(WAY,
                    sv.getString("way")), "descript", k.getString("content")));
            return ok("technology", pick(v, "id,image,name,price,free,way,descript,uid,nickname,portrait,type,"
                    + "position,fans,follow"), "comment", s.reviews("ref", k.getString("id")));
        case "release":
            JSONArray service;
            try {
                service = JSON.parseArray(r.p("service"));
            } catch (RuntimeException e) {
                service = null;
            }
            if (service == null || service.isEmpty()) return err("请添加服务");
            if (r.p("name").trim().isEmpty()) return err("请填写技能名称");
            add(s.skills, "uid", uid, "name", r.p("name"), "type", r.p("type"), "content", r.p("content"),
                    "image", r.p("image"), "service", service);
            return ok();
        case "reserve":
            if (uid.equals(k.getString("uid"))) return err("不能预约自己的技能");
            JSONObject src = rec("name", k.getString("name"), "image", k.getString("image"));
            for (String f : "address,startdate,enddate,starttime,endtime".split(",")) {
                src.put(f, r.p(f));
            }
            s.notify(s.newOrder("skill", k.getString("id"), uid, k.getString("uid"), "0", quote(sv, r), src,
                    k.getString("content")), false, "您有新的订单，请及时处理");
            return ok();
        case "price":
            return ok("price", fmt(quote(sv, r)));
        case "mine":
            for (JSONObject x : newest(all(s.skills, "uid", uid))) {
                l.add(s.skillView(x));
            }
            return ok("technology", pick(page(l, r, "page", 1, 10), "id,image,name,price,score,complete,type"));
        case "obtain":
            // The first service, as ids and as text.
            v.putAll(rec("hardimg", k.getString("image"), "price", sv.getString("price"), "freeid",
                    sv.getString("free"), "free", free(sv.getString("free")), "wayid", sv.getString("way"),
                    "way", label(WAY, sv.getString("way")), "unitid", sv.getString("unit"),
                    "unit", label(UNIT, sv.getString("unit"))));
            return ok("technology", pick(v, "id,image,name,price,free,way,type,content,hardimg,typeid,freeid,"
                    + "unit,unitid,wayid"));
        case "change":
            for (String f : "name,type,content,image".split(",")) {
                set(k, f, r.p(f));
            }
            if (k.getJSONArray("service").isEmpty()) {
                k.getJSONArray("service").add(sv);
            }
            for (String f : "way,price,unit,free".split(",")) {
                set(sv, f, r.p(f));
            }
            return ok();
        default:
            return null;
        }
    }

    /** True if a service of the skill is free at that time ("-1" = any time). */
    private boolean isFree(JSONObject skill, String free) {
        for (Object o : skill.getJSONArray("service")) {
            String f = String.valueOf(((JSONObject) o).get("free"));
            if (any(f) || f.equals(free)) return true;
        }
        return any(free);
    }

    /** Unit price × units: 1 per job, the days, or days × hours a day (dates yyyyMMdd, times HHmm). */
    private static double quote(JSONObject service, BackendServer.Req r) {
        String unit = String.valueOf(service.get("unit")), from = r.p("startdate");
        double units = 1;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
            long ms = f.parse(r.p("enddate").isEmpty() ? from : r.p("enddate")).getTime() - f.parse(from).getTime();
            long days = Math.max(1, Math.round(ms / 86400000.0) + 1);
            int mins = minutes(r.p("endtime")) - minutes(r.p("starttime"));
            double hours = Math.ceil((mins <= 0 ? mins + 1440 : mins) / 60.0);
            units = unit.equals("1") ? days : unit.equals("2") ? days * hours : 1;
        } catch (Exception e) {
            units = 1;
        }
        return num(service.getString("price")) * units;
    }

    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(2, 4));
    }
}
