// Stand-in backend (see BackendServer): the in-memory state of one run, the fixed lists of data.json, and the
// views several modules share. Records are JSONObjects holding ids and bare image names; views turn ids into
// names, and pick() turns image names into full URLs.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;

final class Store {
    static final String IMG = "http://www.app-server.example/test/Upload/Images/";
    static final List<String> IMAGE_KEYS = Arrays.asList("portrait", "image", "images", "image1", "image2", "image3",
            "cover", "imglink");
    static final String[] WAY = {"约谈", "约见", "任务"}, UNIT = {"元/单", "元/天", "元/小时"},
            FREE = {"周末", "工作日白天", "工作日晚上", "其他时间"},
            STATUS = {"待接单", "已拒绝", "待付款", "已付款", "已完成", "已取消", "退款中"};

    final JSONObject data;
    final List<JSONObject> industries, cities, comms;
    final List<JSONObject> users = new ArrayList<>(), tasks = new ArrayList<>(),
            applies = new ArrayList<>(), skills = new ArrayList<>(),
            orders = new ArrayList<>(), msgs = new ArrayList<>(),
            posts = new ArrayList<>(), comments = new ArrayList<>(),
            ledger = new ArrayList<>(), recharges = new ArrayList<>(),
            feedback = new ArrayList<>();
    /** "a>b": user a follows user b (follows), user a follows community b (cfollows); in follow order. */
    final Set<String> follows = new LinkedHashSet<>(), cfollows = new LinkedHashSet<>();
    final Map<String, byte[]> images = new HashMap<>();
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
        return JSON.parseArray(data.getJSONArray(key).toJSONString(), JSONObject.class);
    }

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
        List<JSONObject> l = all(table, key, value);
        return l.isEmpty() ? null : l.get(0);
    }

    static List<JSONObject> all(List<JSONObject> table, String key, String value) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : table) {
            if (value.equals(o.getString(key))) {
                l.add(o);
            }
        }
        return l;
    }

    static <T> List<T> newest(Collection<T> l) {
        List<T> r = new ArrayList<>(l);
        Collections.reverse(r);
        return r;
    }

    /** Page `page` (0-based) of `size` items; past the end it is empty. */
    static <T> List<T> page(List<T> l, int page, int size) {
        int from = page * size;
        return size <= 0 || from < 0 || from >= l.size() ? new ArrayList<>()
                : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    /** The listed keys of src ("" when absent); image names become full URLs. */
    static JSONObject pick(JSONObject src, String keys) {
        JSONObject o = new JSONObject();
        for (String k : keys.split(",")) {
            Object v = src == null || src.get(k) == null ? "" : src.get(k);
            boolean name = IMAGE_KEYS.contains(k) && !"".equals(v) && !String.valueOf(v).startsWith("http");
            o.put(k, name ? IMG + v : v);
        }
        return o;
    }

    static List<JSONObject> pick(List<JSONObject> l, String keys) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject o : l) {
            r.add(pick(o, keys));
        }
        return r;
    }

    /** Sets key unless the value is empty (edit forms may leave fields empty or null). */
    static void set(JSONObject o, String key, String value) {
        if (!value.isEmpty()) {
            o.put(key, value);
        }
    }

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
            n += k.startsWith(prefix) && k.endsWith(suffix) ? 1 : 0;
        }
        return n;
    }

    /** Flips a follow relation; "1" if it now exists, else "0". */
    static String toggle(Set<String> set, String key) {
        return set.remove(key) ? "0" : set.add(key) ? "1" : "0";
    }

    /** yyyyMMdd → yyyy-MM-dd and HHmm → HH:mm; anything else unchanged. */
    static String day(String v) {
        return v.length() == 8 ? v.substring(0, 4) + "-" + v.substring(4, 6) + "-" + v.substring(6) : v;
    }

    static String hm(String v) {
        return v.length() == 4 ? v.substring(0, 2) + ":" + v.substring(2) : v;
    }

    /** yyyyMMdd; userinfo/birthday sends an unpadded day (7 digits); a missing birthday becomes today. */
    static String birthday(String b) {
        b = b.replaceAll("[^0-9]", "");
        b = b.length() == 7 ? b.substring(0, 6) + "0" + b.substring(6) : b;
        return b.length() >= 4 ? b : new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /** A filter value of "" or a negative id ("-1", "-2") means any. */
    static boolean any(String v) {
        return v.isEmpty() || v.startsWith("-");
    }

    /** Price band 0: 0-50, 1: 51-100, 2: 101-200, 3: 201-500, 4: over 500. */
    static boolean inBand(double p, String band) {
        double[] lo = {-1, 50, 100, 200, 500, -1}, hi = {50, 100, 200, 500, Double.MAX_VALUE, Double.MAX_VALUE};
        int b = any(band) ? 5 : Math.min(5, (int) num(band));
        return p > lo[b] && p <= hi[b];
    }

    static String label(String[] names, String id) {
        int i = (int) num(id == null ? "" : id);
        return i >= 0 && i < names.length ? names[i] : "";
    }

    static String free(String id) {
        return any(id == null ? "" : id) ? "全部时间" : label(FREE, id);
    }

    /** A category of the "mission" or "technology" tree: {id, text, pid ("0" for a top one)}. */
    JSONObject cat(String tree, String id) {
        for (JSONObject c : list(tree)) {
            if (id.equals(c.getString("id"))) {
                return rec("id", id, "text", c.getString("text"), "pid", "0");
            }
            JSONObject son = find(c.getJSONArray("son").toJavaList(JSONObject.class), "id", id);
            if (son != null) {
                return rec("id", id, "text", son.getString("text"), "pid", c.getString("id"));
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

    /** True if city `id` is `filter` or lies in it (a province). */
    boolean inCity(String id, String filter) {
        return any(filter) || filter.equals(id) || filter.equals(city(id).getString("pid"));
    }

    JSONObject user(String id) {
        return find(users, "id", id);
    }

    String follows(String a, String b) {
        return follows.contains(a + ">" + b) ? "1" : "0";
    }

    /** A user without the password, with names for industry/location/firstloc, follow counts and age. */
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
        int year = Calendar.getInstance().get(Calendar.YEAR);
        v.put("age", String.valueOf(year - Integer.parseInt(u.getString("birthday").substring(0, 4))));
        return v;
    }

    /** The first service of a skill ({way, price, unit, free}). */
    JSONObject service(JSONObject skill) {
        JSONArray l = skill.getJSONArray("service");
        return l.isEmpty() ? new JSONObject() : l.getJSONObject(0);
    }

    /** Reviews (CommentBean) of the orders where key = value: a skill's orders ("ref") or a seller's. */
    List<JSONObject> reviews(String key, String value) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : newest(all(orders, key, value))) {
            if ("1".equals(o.getString("iscomment")) && (key.equals("seller") || "skill".equals(o.getString("kind")))) {
                JSONObject v = pick(userView(o.getString("buyer")), "nickname,portrait");
                l.add(v.fluentPutAll(rec("id", o.getString("id"), "uid", o.getString("buyer"), "star",
                        o.getString("star"), "message", o.getString("review"), "datetime", o.getString("reviewed"))));
            }
        }
        return l;
    }

    /** A skill with its owner, first service as text, category name, finished orders and average stars. */
    JSONObject skillView(JSONObject k) {
        JSONObject v = pick(userView(k.getString("uid")), "nickname,portrait,position,location,fans,follow");
        v.putAll(k);
        String id = k.getString("id");
        int done = 0;
        for (JSONObject o : all(orders, "ref", id)) {
            done += "skill".equals(o.getString("kind")) && "46".contains(o.getString("status")) ? 1 : 0;
        }
        double stars = 0;
        List<JSONObject> reviews = reviews("ref", id);
        for (JSONObject r : reviews) {
            stars += num(r.getString("star")) / reviews.size();
        }
        v.put("release", k.getString("created"));
        v.put("price", service(k).getString("price") + label(UNIT, service(k).getString("unit")));
        v.put("complete", String.valueOf(done));
        v.put("typeid", k.getString("type"));
        v.put("type", cat("technology", k.getString("type")).getString("text"));
        v.put("star", String.format(Locale.US, "%.1f", stars));
        v.put("score", v.getString("star"));
        return v;
    }

    double balance(String uid) {
        double b = 0;
        for (JSONObject e : all(ledger, "uid", uid)) {
            b += e.getDoubleValue("money");
        }
        return b;
    }

    /** A wallet movement (money signed): kind recharge / pay / income / withdraw. */
    void book(String uid, double money, String title, String kind) {
        add(ledger, "uid", uid, "money", money, "title", title, "kind", kind);
    }

    /** An order of a skill (src: name, image, address, dates) or a task (src: the task). */
    JSONObject newOrder(String kind, String ref, String buyer, String seller, String status, double price,
                        JSONObject src, String descript) {
        JSONObject o = add(orders, "kind", kind, "ref", ref, "buyer", buyer, "seller", seller, "status", status,
                "price", fmt(price), "descript", descript, "iscomment", "0", "image",
                src.getString(kind.equals("task") ? "images" : "image"));
        for (String k : "name,address,startdate,enddate,starttime,endtime".split(",")) {
            o.put(k, src.getString(k));
        }
        return o;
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
