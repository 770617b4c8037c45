// Stand-in backend (see BackendServer): /api/mission/* — tasks: publish, search, apply, invite (paid orders), edit.
package standin;

import static standin.Store.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class TaskApi extends Api {
    static final String FIELDS = "name,type,people,address,price,descript,images,startdate,enddate,starttime,endtime";

    @Override
    JSONObject call(String action, BackendServer.Req r) {
        String uid = r.p("uid");
        JSONObject t = find(s.tasks, "id", r.p(r.f.containsKey("mid") ? "mid" : "id"));
        List<JSONObject> l = new ArrayList<>();
        if (t == null && in(action, "detail,apply,invite,cancel,reboot,obtain,change")) return err("任务不存在");
        if (s.user(uid) == null && in(action, "apply,reserve")) return err(NO_USER);
        switch (action) {
        case "filter":
            // Open tasks; key in name or description, category tp0/tp1, price band, the publisher's city.
            for (JSONObject k : newest(s.tasks)) {
                String type = k.getString("type");
                String text = k.getString("name") + k.getString("descript");
                if ("1".equals(k.getString("code")) && text.contains(r.p("key"))
                        && s.inCat("mission", type, r.p("tp0")) && s.inCat("mission", type, r.p("tp1"))
                        && inBand(num(k.getString("price")), r.p("price"))
                        && s.inCity(s.user(k.getString("uid")).getString("location"), r.p("location"))) {
                    l.add(view(k));
                }
            }
            return ok("total", String.valueOf(l.size()), "mission", pick(page(l, r, "page", 1, 10),
                    "id,image,release,price,location,apply,position,nickname,type,name,portrait"));
        case "detail":
            t = view(t);
            return ok("mission", pick(t, "id,name,price,type,descript,fans,follow,address,need,time,images,date,uid,"
                    + "nickname,isapply,position,apply,portrait,easemob"), "apply", t.get("user"));
        case "apply":
            if (uid.equals(t.getString("uid"))) return err("不能应邀自己发布的任务");
            if (!"1".equals(t.getString("code"))) return err("该任务已关闭");
            for (JSONObject a : all(s.applies, "mid", t.getString("id"))) {
                if (uid.equals(a.getString("uid"))) return err("您已经应邀过该任务");
            }
            add(s.applies, "mid", t.getString("id"), "uid", uid, "message", r.p("message"));
            return ok();
        case "reserve":
            if (r.p("name").trim().isEmpty()) return err("请填写任务名称");
            t = add(s.tasks, "uid", uid, "code", "1");
            for (String k : FIELDS.split(",")) {
                t.put(k, r.p(k));
            }
            return ok();
        case "active":
            for (JSONObject k : newest(all(s.tasks, "uid", uid))) {
                l.add(view(k));
            }
            return ok("mission", pick(page(l, r, "page", 1, 10), "color,id,apply,people,status,code,release,"
                    + "mulprice,price,user,descript,address,date,time,name"));
        case "passive":
            for (JSONObject a : newest(all(s.applies, "uid", uid))) {
                l.add(view(find(s.tasks, "id", a.getString("mid"))));
            }
            return ok("mission", pick(page(l, r, "page", 1, 10), "id,images,release,price,status,address,"
                    + "location,uid,nickname,portrait,descript,people,time,apply,date,color,name"));
        case "invite":
            return invite(t, r.p("users"));
        case "cancel":
        case "reboot":
            if (!uid.equals(t.getString("uid"))) return err("只能操作自己发布的任务");
            t.put("code", action.equals("cancel") ? "0" : "1");
            return ok();
        case "obtain":
            return ok("mission", pick(view(t), "id,type,typeid,name,hardimg,images,peopleid,people,price,"
                    + "starttime,endtime,startdate,enddate,datetime,descript,address,starttimeval,startdateval,"
                    + "endtimeval,enddateval"));
        case "change":
            for (String k : FIELDS.split(",")) {
                set(t, k, r.p(k));
            }
            return ok();
        default:
            return null;
        }
    }

    /** The publisher pays price × n from the balance: one paid order per invited user (the seller). */
    private JSONObject invite(JSONObject t, String users) {
        List<String> ids;
        try {
            ids = JSON.parseArray(users, String.class);
        } catch (RuntimeException e) {
            ids = null;
        }
        if (ids == null || ids.isEmpty()) return err("请选择要邀约的人");
        for (String id : ids) {
            if (s.user(id) == null) return err(NO_USER);
        }
        String buyer = t.getString("uid");
        double each = num(t.getString("price"));
        if (s.balance(buyer) + 1e-9 < each * ids.size()) return err("余额不足，请先充值");
        for (String id : ids) {
            JSONObject o = s.newOrder("task", t.getString("id"), buyer, id, "3", each, t, t.getString("descript"));
            s.book(buyer, -each, "支付任务：" + t.getString("name"), "pay");
            s.notify(o, false, "对方已邀约您并支付了酬金");
        }
        return ok();
    }

    /** A task with its publisher, names for ids, display and compact (…val) dates, applicants in "user". */
    private JSONObject view(JSONObject t) {
        JSONObject v = pick(s.userView(t.getString("uid")), "nickname,portrait,position,location,fans,follow,"
                + "easemob");
        v.putAll(t);
        for (String k : "startdate,enddate,starttime,endtime".split(",")) {
            v.put(k + "val", t.getString(k));
            v.put(k, k.endsWith("date") ? day(t.getString(k)) : hm(t.getString(k)));
        }
        boolean open = "1".equals(t.getString("code"));
        v.putAll(rec("typeid", t.getString("type"), "type", s.cat("mission", t.getString("type")).getString("text"),
                "peopleid", t.getString("people"), "people", "1".equals(t.getString("people")) ? "多人" : "单人",
                "date", v.getString("startdate") + " 至 " + v.getString("enddate"),
                "time", v.getString("starttime") + "-" + v.getString("endtime"), "release", t.getString("created"),
                "datetime", t.getString("created"), "image", t.getString("images"), "hardimg", t.getString("images"),
                "status", open ? "进行中" : "已关闭", "color", t.getString("code"),
                "mulprice", num(t.getString("price"))));
        v.put("need", v.get("people"));
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject a : all(s.applies, "mid", t.getString("id"))) {
            // CommentBean of an applicant: id and uid are both the user id.
            String id = a.getString("uid");
            users.add(pick(s.userView(id), "id,nickname,portrait").fluentPutAll(rec("uid", id, "star", "",
                    "message", a.getString("message"), "datetime", a.getString("created"))));
        }
        return v.fluentPut("apply", String.valueOf(users.size())).fluentPut("user", users);
    }
}
