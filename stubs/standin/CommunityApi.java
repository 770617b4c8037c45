// Stand-in backend (see BackendServer): /api/community/* — communities (data.json), follows, posts, comments.
package standin;

import static standin.Store.*;

import com.alibaba.fastjson.JSONObject;

import java.util.*;

class CommunityApi extends Api {
    @Override
    JSONObject call(String action, BackendServer.Req r) {
        String uid = r.p("uid"), urid = r.p("urid");
        JSONObject c = find(s.comms, "id", r.p(action.equals("release") ? "cid" : "id"));
        JSONObject p = find(s.posts, "id", r.p("id"));
        List<JSONObject> l = new ArrayList<>();
        if (c == null && in(action, "posts,fcomm,release")) return err("社区不存在");
        if (p == null && in(action, "detail,comment")) return err("帖子不存在");
        if (s.user(uid) == null && in(action, "fcomm,fuser,comment,release")) return err(NO_USER);
        switch (action) {
        case "all":
            for (JSONObject x : s.comms) {
                l.add(plot(x, uid));
            }
            return ok("community", page(l, r, "page", 1, 5));
        case "default":
            // follow: followed by uid; recommend: the others; hot: the 3 most followed.
            List<JSONObject> follow = new ArrayList<>(), recommend = new ArrayList<>();
            for (JSONObject x : s.comms) {
                l.add(plot(x, uid));
                (s.cfollows.contains(uid + ">" + x.getString("id")) ? follow : recommend).add(l.get(l.size() - 1));
            }
            Collections.sort(l, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return b.getIntValue("popular") - a.getIntValue("popular");
                }
            });
            return ok("hot", l.subList(0, Math.min(3, l.size())), "follow", follow, "recommend", recommend);
        case "posts":
            for (JSONObject x : newest(all(s.posts, "cid", c.getString("id")))) {
                l.add(post(x, uid));
            }
            return ok("community", plot(c, uid), "posts", page(l, r, "page", 1, 5));
        case "fcomm":
            return ok("state", toggle(s.cfollows, uid + ">" + c.getString("id")));
        case "detail":
            for (JSONObject x : all(s.comments, "pid", p.getString("id"))) {
                l.add(pick(s.userView(x.getString("uid")), "nickname,portrait").fluentPutAll(rec("id",
                        x.getString("id"), "uid", x.getString("uid"), "star", "", "message", x.getString("content"),
                        "datetime", x.getString("created"))));
            }
            return ok("post", post(p, uid).fluentPut("comment", l));
        case "fuser":
            // The same user→user follow relation as personal/follow.
            if (s.user(urid) == null || urid.equals(uid)) return err(urid.equals(uid) ? "不能关注自己" : NO_USER);
            return ok("state", toggle(s.follows, uid + ">" + urid));
        case "comment":
            if (r.p("content").trim().isEmpty()) return err("请输入评论内容");
            add(s.comments, "pid", p.getString("id"), "uid", uid, "content", r.p("content"));
            return ok();
        case "release":
            if ((r.p("name") + r.p("content")).trim().isEmpty()) return err("请输入帖子内容");
            p = add(s.posts, "cid", c.getString("id"), "uid", uid);
            for (String k : "name,content,image1,image2,image3".split(",")) {
                p.put(k, r.p(k));
            }
            return ok();
        case "mine":
            for (JSONObject x : newest(all(s.posts, "uid", uid))) {
                l.add(post(x, uid));
            }
            return ok("posts", page(l, r, "page", 1, 10));
        default:
            return null;
        }
    }

    /** PlotBean: number = people who posted, popular = followers, image1..3 = pictures of the latest posts. */
    private JSONObject plot(JSONObject c, String uid) {
        String id = c.getString("id");
        JSONObject v = pick(c, "name,cover,notice,image1,image2,image3");
        Set<String> posters = new HashSet<>();
        int n = 1;
        for (JSONObject p : newest(all(s.posts, "cid", id))) {
            posters.add(p.getString("uid"));
            if (n <= 3 && !p.getString("image1").isEmpty()) {
                v.put("image" + n++, IMG + p.getString("image1"));
            }
        }
        return v.fluentPutAll(rec("id", c.getIntValue("id"), "number", posters.size(), "popular",
                count(s.cfollows, "", ">" + id), "isfollow", s.cfollows.contains(uid + ">" + id) ? "1" : "0"));
    }

    /** PostBean: number = comments, fans = the author's followers, isfollow = the viewer follows the author. */
    private JSONObject post(JSONObject p, String uid) {
        return pick(s.userView(p.getString("uid")), "nickname,portrait,fans").fluentPutAll(pick(p,
                "id,content,name,image1,image2,image3,uid")).fluentPutAll(rec("number", String.valueOf(all(
                s.comments, "pid", p.getString("id")).size()), "release", p.getString("created"), "isfollow",
                s.follows(uid, p.getString("uid"))));
    }
}
