// Stand-in backend (see BackendServer): the in-memory state of one run, the fixed lists of data.json, and
// the views shared by several modules. Records are JSONObjects holding ids and bare image names; views
// turn ids into names and image names into full URLs.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Store {
    static final String IMG = "http://www.app-server.example/test/Upload/Images/";
    static final Set<String> IMAGE_KEYS = new HashSet<String>(Arrays.asList(
            "portrait", "image", "images", "image1", "image2", "image3", "cover", "imglink"));
    static final String[] WAY = {"约谈", "约见", "任务"}, UNIT = {"元/单", "元/天", "元/小时"},
            FREE = {"周末", "工作日白天", "工作日晚上", "其他时间"},
            STATUS = {"待接单", "已拒绝", "待付款", "已付款", "已完成", "已取消", "退款中"};

    final JSONObject data;
    final List<JSONObject> industries, cities, comms;
    final List<JSONObject> users = new ArrayList<JSONObject>(), tasks = new ArrayList<JSONObject>(),
            applies = new ArrayList<JSONObject>(), skills = new ArrayList<JSONObject>(),
            orders = new ArrayList<JSONObject>(), msgs = new ArrayList<JSONObject>(),
            posts = new ArrayList<JSONObject>(), comments = new ArrayList<JSONObject>(),
            ledger = new ArrayList<JSONObject>(), recharges = new ArrayList<JSONObject>(),
            feedback = new ArrayList<JSONObject>();
    /** "a>b": user a follows user b; "u>c": user u follows community c. Insertion order = follow order. */
    final Set<String> follows = new LinkedHashSet<String>(), cfollows = new LinkedHashSet<String>();
    final Map<String, byte[]> images = new HashMap<String, byte[]>();
    final SecureRandom rnd = new SecureRandom();

    Store() {
        try {
            data = JSON.parseObject(new String(BackendServer.readAll(
                    BackendServer.class.getResourceAsStream("data.json")), "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        industries = list("industry");
        cities = list("city");
        comms = list("community");
    }

    List<JSONObject> list(String key) {
        return data.getJSONArray(key).toJavaList(JSONObject.class);
    }

    // ---- records ----

    static JSONObject rec(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** Appends a record with the next id and its creation time. */
    static JSONObject add(List<JSONObject> table, Object... kv) {
        JSONObject o = rec(kv);
        o.put("id", String.valueOf(table.size() + 1));
        o.put("created", now());
        table.add(o);
        return o;
    }

    static JSONObject find(List<JSONObject> table, String key, String value) {
        for (JSONObject o : table) {
            if (value.equals(o.getString(key))) {
                return o;
            }
        }
        return null;
    }

    static List<JSONObject> all(List<JSONObject> table, String key, String value) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject o : table) {
            if (value.equals(o.getString(key))) {
                l.add(o);
            }
        }
        return l;
    }

    static <T> List<T> newest(List<T> l) {
        List<T> r = new ArrayList<T>(l);
        Collections.reverse(r);
        return r;
    }

    /** Page `page` (0-based here) of `size` items; past the end it is empty. */
    static <T> List<T> page(List<T> l, int page, int size) {
        int from = page * size;
        if (size <= 0 || from < 0 || from >= l.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(l.subList(from, Math.min(l.size(), from + size)));
    }

    /** The listed keys of src ("" when absent); image names become full URLs. */
    static JSONObject pick(JSONObject src, String keys) {
        JSONObject o = new JSONObject();
        for (String k : keys.split(",")) {
            Object v = src == null ? null : src.get(k);
            if (v == null) {
                v = "";
            }
            if (IMAGE_KEYS.contains(k) && v instanceof String && !((String) v).isEmpty()
                    && !((String) v).startsWith("http")) {
                v = IMG + v;
            }
            o.put(k, v);
        }
        return o;
    }

    static List<JSONObject> pick(List<JSONObject> l, String keys) {
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (JSONObject o : l) {
            r.add(pick(o, keys));
        }
        return r;
    }

    /** Sets key to value unless the value is empty (edit forms leave unchanged fields empty). */
    static void set(JSONObject o, String key, String value) {
        if (!value.isEmpty()) {
            o.put(key, value);
        }
    }

    // ---- values ----

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static String fmt(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static int count(Set<String> set, String prefix, String suffix) {
        int n = 0;
        for (String k : set) {
            if (k.startsWith(prefix) && k.endsWith(suffix)) {
                n++;
            }
        }
        return n;
    }

    /** Flips a follow relation; true if it now exists. */
    static boolean toggle(Set<String> set, String key) {
        if (set.remove(key)) {
            return false;
        }
        set.add(key);
        return true;
    }

    /** yyyyMMdd → yyyy-MM-dd, HHmm → HH:mm; anything else unchanged. */
    static String day(String v) {
        return v.length() == 8 ? v.substring(0, 4) + "-" + v.substring(4, 6) + "-" + v.substring(6) : v;
    }

    static String hm(String v) {
        return v.length() == 4 ? v.substring(0, 2) + ":" + v.substring(2) : v;
    }

    /** userinfo/birthday sends yyyy + MM + an unpadded day; missing birthdays count from today. */
    static String birthday(String b) {
        b = b.replaceAll("[^0-9]", "");
        if (b.length() == 7) {
            b = b.substring(0, 6) + "0" + b.substring(6);
        }
        return b.length() >= 4 ? b : new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /** A filter value of "" or a negative id ("-1", "-2") means any. */
    static boolean any(String v) {
        return v.isEmpty() || v.startsWith("-");
    }

    /** Price band 0: 0-50, 1: 51-100, 2: 101-200, 3: 201-500, 4: over 500. */
    static boolean inBand(double p, String band) {
        if (any(band)) {
            return true;
        }
        double[] lo = {-1, 50, 100, 200, 500}, hi = {50, 100, 200, 500, Double.MAX_VALUE};
        int b = Integer.parseInt(band.trim());
        return b > 4 || p > lo[b] && p <= hi[b];
    }

    // ---- names of fixed lists ----

    /** A category of the "mission" or "technology" tree: {id, text, pid ("0" for a top one)}. */
    JSONObject cat(String tree, String id) {
        for (Object o : data.getJSONArray(tree)) {
            JSONObject c = (JSONObject) o;
            if (id.equals(c.getString("id"))) {
                return rec("id", id, "text", c.getString("text"), "pid", "0");
            }
            for (Object o2 : c.getJSONArray("son")) {
                if (id.equals(((JSONObject) o2).getString("id"))) {
                    return rec("id", id, "text", ((JSONObject) o2).getString("text"), "pid", c.getString("id"));
                }
            }
        }
        return rec("id", id, "text", "", "pid", "");
    }

    /** True if category `type` is `filter` or lies under it. */
    boolean inCat(String tree, String type, String filter) {
        return any(filter) || filter.equals(type) || filter.equals(cat(tree, type).getString("pid"));
    }

    JSONObject city(String id) {
        JSONObject c = find(cities, "id", id);
        return c == null ? rec("id", id, "name", "", "pid", "") : c;
    }

    /** True if city `id` is `filter` or lies in it. */
    boolean inCity(String id, String filter) {
        return any(filter) || filter.equals(id) || filter.equals(city(id).getString("pid"));
    }

    // ---- users ----

    JSONObject user(String id) {
        return find(users, "id", id);
    }

    boolean follows(String a, String b) {
        return follows.contains(a + ">" + b);
    }

    /** A user with names for industry/location, follow counts and age; no password. */
    JSONObject userView(String id) {
        JSONObject u = user(id), v = new JSONObject();
        if (u == null) {
            return v;
        }
        v.putAll(u);
        v.remove("passwd");
        JSONObject ind = find(industries, "id", u.getString("industry")), c = city(u.getString("location"));
        v.put("industry", ind == null ? "" : ind.getString("text"));
        v.put("location", c.getString("name"));
        v.put("firstloc", city(c.getString("pid")).getString("name"));
        v.put("fans", String.valueOf(count(follows, "", ">" + id)));
        v.put("follow", String.valueOf(count(follows, id + ">", "")));
        String year = new SimpleDateFormat("yyyy").format(new Date());
        v.put("age", String.valueOf(Integer.parseInt(year) - Integer.parseInt(u.getString("birthday").substring(0, 4))));
        return v;
    }

    // ---- skills ----

    JSONObject service(JSONObject skill) {
        JSONArray l = skill.getJSONArray("service");
        return l == null || l.isEmpty() ? new JSONObject() : l.getJSONObject(0);
    }

    static String label(String[] names, String id) {
        int i = (int) num(id);
        return i >= 0 && i < names.length ? names[i] : "";
    }

    static String free(String id) {
        return any(id) ? "全部时间" : label(FREE, id);
    }

    /** Reviews (CommentBean) of the finished orders where key = value (a skill's "ref", a seller...). */
    List<JSONObject> reviews(String key, String value) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject o : newest(all(orders, key, value))) {
            if ("1".equals(o.getString("iscomment")) && (!key.equals("ref") || "skill".equals(o.getString("kind")))) {
                JSONObject v = pick(userView(o.getString("buyer")), "nickname,portrait");
                v.put("id", o.getString("id"));
                v.put("uid", o.getString("buyer"));
                v.put("star", o.getString("star"));
                v.put("message", o.getString("review"));
                v.put("datetime", o.getString("reviewed"));
                l.add(v);
            }
        }
        return l;
    }

    static String stars(List<JSONObject> reviews) {
        double sum = 0;
        for (JSONObject r : reviews) {
            sum += num(r.getString("star"));
        }
        return String.format(Locale.US, "%.1f", reviews.isEmpty() ? 0 : sum / reviews.size());
    }

    /** A skill with its owner, first service as text, category name, finished-order count and stars. */
    JSONObject skillView(JSONObject k) {
        JSONObject v = pick(userView(k.getString("uid")), "nickname,portrait,position,location,fans,follow");
        v.putAll(k);
        JSONObject sv = service(k);
        String id = k.getString("id"), unit = sv.getString("unit") == null ? "" : sv.getString("unit");
        int done = 0;
        for (JSONObject o : all(orders, "ref", id)) {
            if ("skill".equals(o.getString("kind")) && "46".contains(o.getString("status"))) {
                done++;
            }
        }
        v.put("release", k.getString("created"));
        v.put("price", sv.getString("price") + label(UNIT, unit));
        v.put("complete", String.valueOf(done));
        v.put("typeid", k.getString("type"));
        v.put("type", cat("technology", k.getString("type")).getString("text"));
        v.put("star", stars(reviews("ref", id)));
        v.put("score", v.getString("star"));
        return v;
    }

    // ---- money and orders ----

    double balance(String uid) {
        double b = 0;
        for (JSONObject e : all(ledger, "uid", uid)) {
            b += e.getDoubleValue("money");
        }
        return b;
    }

    /** A wallet movement: kind recharge / pay / income / withdraw; money is signed. */
    void book(String uid, double money, String title, String kind) {
        add(ledger, "uid", uid, "money", money, "title", title, "kind", kind);
    }

    JSONObject newOrder(String kind, String ref, String buyer, String seller, String status, double price,
                        JSONObject src, String descript) {
        return add(orders, "kind", kind, "ref", ref, "buyer", buyer, "seller", seller, "status", status,
                "price", fmt(price), "name", src.getString("name"), "image",
                src.getString(kind.equals("task") ? "images" : "image"), "address", src.getString("address"),
                "descript", descript, "startdate", src.getString("startdate"), "enddate", src.getString("enddate"),
                "starttime", src.getString("starttime"), "endtime", src.getString("endtime"), "iscomment", "0");
    }

    /**
     * Order list tab (buyer and seller alike) of a status: 0 pending seller, 1 rejected, 2 agreed (unpaid),
     * 3 paid, 4 done, 5 cancelled, 6 refund asked → tab 0 pending, 1 in progress, 2 finished, 3 closed.
     */
    static String tab(String status) {
        return String.valueOf("0311232".charAt(Integer.parseInt(status)));
    }

    /** A system message about the order to its buyer (mode 0) or seller (mode 1). */
    void notify(JSONObject order, boolean toBuyer, String title) {
        add(msgs, "uid", order.getString(toBuyer ? "buyer" : "seller"), "oid", order.getString("id"),
                "mode", toBuyer ? "0" : "1", "title", title, "point", "1",
                "content", "订单【" + order.getString("name") + "】" + title);
    }
}
