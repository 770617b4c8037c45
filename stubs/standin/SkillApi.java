// Stand-in backend (see BackendServer): /api/technology/* — skills: publish, search, quote, book (an order), edit.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

class SkillApi extends Api {
    SkillApi(Store s) {
        super(s, "technology");
    }

    @Override
    JSONObject call(String action, BackendServer.Req r) {
        String uid = r.p("uid");
        JSONObject k = Store.find(s.skills, "id", r.p("id")), v;
        List<JSONObject> l = new ArrayList<JSONObject>();
        if (k == null && in(action, "detail,reserve,price,obtain,change")) {
            return err("技能不存在");
        }
        switch (action) {
            case "filter":
                // type: category (child or top), price band, location: city, free time, gender, verify 1: reviewed.
                for (JSONObject x : Store.newest(s.skills)) {
                    JSONObject owner = s.user(x.getString("uid"));
                    String gender = r.p("gender");
                    if (s.inCat("technology", x.getString("type"), r.p("type"))
                            && Store.inBand(Store.num(s.service(x).getString("price")), r.p("price"))
                            && s.inCity(owner.getString("location"), r.p("location")) && free(x, r.p("free"))
                            && (Store.any(gender) || gender.equals(owner.getString("gender")))
                            && (!r.p("verify").equals("1") || !s.reviews("ref", x.getString("id")).isEmpty())) {
                        l.add(s.skillView(x));
                    }
                }
                return ok("technology", Store.pick(Store.page(l, r.n("page", 1) - 1, r.n("size", 10)), MainApi.SKILL_ITEM));
            case "detail":
                v = s.skillView(k);
                v.put("free", Store.free(s.service(k).getString("free")));
                v.put("way", Store.label(Store.WAY, s.service(k).getString("way")));
                v.put("descript", k.getString("content"));
                return ok("technology", Store.pick(v, "id,image,name,price,free,way,descript,uid,nickname,portrait,type,"
                        + "position,fans,follow"), "comment", s.reviews("ref", k.getString("id")));
            case "release":
                JSONArray service;
                try {
                    service = JSON.parseArray(r.p("service"));
                } catch (RuntimeException e) {
                    service = null;
                }
                if (s.user(uid) == null) {
                    return err(NO_USER);
                }
                if (r.p("name").trim().isEmpty() || service == null || service.isEmpty()) {
                    return err(service == null || service.isEmpty() ? "请添加服务" : "请填写技能名称");
                }
                Store.add(s.skills, "uid", uid, "name", r.p("name"), "type", r.p("type"), "content", r.p("content"),
                        "image", r.p("image"), "service", service);
                return ok();
            case "reserve":
                if (s.user(uid) == null) {
                    return err(NO_USER);
                }
                if (uid.equals(k.getString("uid"))) {
                    return err("不能预约自己的技能");
                }
                JSONObject src = Store.rec("name", k.getString("name"), "image", k.getString("image"));
                for (String f : "address,startdate,enddate,starttime,endtime".split(",")) {
                    src.put(f, r.p(f));
                }
                JSONObject o = s.newOrder("skill", k.getString("id"), uid, k.getString("uid"), "0", quote(k, r), src,
                        k.getString("content"));
                s.notify(o, false, "您有新的订单，请及时处理");
                return ok();
            case "price":
                return ok("price", Store.fmt(quote(k, r)));
            case "mine":
                for (JSONObject x : Store.newest(Store.all(s.skills, "uid", uid))) {
                    l.add(s.skillView(x));
                }
                return ok("technology", Store.pick(Store.page(l, r.n("page", 1) - 1, r.n("size", 10)),
                        "id,image,name,price,score,complete,type"));
            case "obtain":
                // The first service, as ids and as text.
                v = s.skillView(k);
                JSONObject sv = s.service(k);
                v.put("hardimg", k.getString("image"));
                v.put("price", sv.getString("price"));
                v.put("freeid", sv.getString("free"));
                v.put("free", Store.free(sv.getString("free")));
                v.put("wayid", sv.getString("way"));
                v.put("way", Store.label(Store.WAY, sv.getString("way")));
                v.put("unitid", sv.getString("unit"));
                v.put("unit", Store.label(Store.UNIT, sv.getString("unit")));
                return ok("technology", Store.pick(v, "id,image,name,price,free,way,type,content,hardimg,typeid,"
                        + "freeid,unit,unitid,wayid"));
            case "change":
                for (String f : "name,type,content,image".split(",")) {
                    Store.set(k, f, r.p(f));
                }
                if (k.getJSONArray("service").isEmpty()) {
                    k.getJSONArray("service").add(new JSONObject());
                }
                for (String f : "way,price,unit,free".split(",")) {
                    Store.set(s.service(k), f, r.p(f));
                }
                return ok();
            default:
                return null;
        }
    }

    /** True if a service of the skill is free at that time ("-1" = any time). */
    private boolean free(JSONObject skill, String free) {
        for (Object o : skill.getJSONArray("service")) {
            String f = String.valueOf(((JSONObject) o).get("free"));
            if (Store.any(free) || Store.any(f) || f.equals(free)) {
                return true;
            }
        }
        return Store.any(free);
    }

    /** Unit price of the first service × units: 1 per job, days, or days × hours a day (yyyyMMdd, HHmm). */
    private double quote(JSONObject skill, BackendServer.Req r) {
        JSONObject sv = s.service(skill);
        String unit = String.valueOf(sv.get("unit")), from = r.p("startdate");
        String to = r.p("enddate").isEmpty() ? from : r.p("enddate");
        double units = 1;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
            long days = Math.max(1, Math.round((f.parse(to).getTime() - f.parse(from).getTime()) / 86400000.0) + 1);
            int mins = minutes(r.p("endtime")) - minutes(r.p("starttime"));
            if (unit.equals("1")) {
                units = days;
            } else if (unit.equals("2")) {
                units = days * Math.ceil((mins <= 0 ? mins + 1440 : mins) / 60.0);
            }
        } catch (Exception e) {
            units = 1;
        }
        return Store.num(sv.getString("price")) * units;
    }

    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(2, 4));
    }
}
