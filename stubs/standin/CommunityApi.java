// Stand-in backend (see BackendServer): /api/community/* — communities (data.json), follows, posts, comments.
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class CommunityApi extends Api {
    CommunityApi(Store s) {
        super(s, "community");
    }

    @Override
    JSONObject call(String action, BackendServer.Req r) {
        String uid = r.p("uid");
        JSONObject c = Store.find(s.comms, "id", r.p(action.equals("release") ? "cid" : "id"));
        JSONObject p = Store.find(s.posts, "id", r.p("id"));
        List<JSONObject> l = new ArrayList<JSONObject>();
        if (c == null && in(action, "posts,fcomm,release")) {
            return err("社区不存在");
        }
        if (p == null && in(action, "detail,comment")) {
            return err("帖子不存在");
        }
        if (s.user(uid) == null && in(action, "fcomm,fuser,comment,release")) {
            return err(NO_USER);
        }
        switch (action) {
            case "all":
                for (JSONObject x : s.comms) {
                    l.add(plot(x, uid));
                }
                return ok("community", Store.page(l, r.n("page", 1) - 1, r.n("size", 5)));
            case "default":
                // follow: followed by uid; recommend: the others; hot: the 3 most followed.
                List<JSONObject> follow = new ArrayList<JSONObject>(), recommend = new ArrayList<JSONObject>();
                for (JSONObject x : s.comms) {
                    JSONObject v = plot(x, uid);
                    l.add(v);
                    (v.getString("isfollow").equals("1") ? follow : recommend).add(v);
                }
                Collections.sort(l, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return b.getIntValue("popular") - a.getIntValue("popular");
                    }
                });
                return ok("hot", l.subList(0, Math.min(3, l.size())), "follow", follow, "recommend", recommend);
            case "posts":
                for (JSONObject x : Store.newest(Store.all(s.posts, "cid", c.getString("id")))) {
                    l.add(post(x, uid));
                }
                return ok("community", plot(c, uid), "posts", Store.page(l, r.n("page", 1) - 1, r.n("size", 5)));
            case "fcomm":
                return ok("state", Store.toggle(s.cfollows, uid + ">" + c.getString("id")) ? "1" : "0");
            case "detail":
                JSONObject v = post(p, uid);
                for (JSONObject x : Store.all(s.comments, "pid", p.getString("id"))) {
                    JSONObject cb = Store.pick(s.userView(x.getString("uid")), "nickname,portrait");
                    cb.put("id", x.getString("id"));
                    cb.put("uid", x.getString("uid"));
                    cb.put("star", "");
                    cb.put("message", x.getString("content"));
                    cb.put("datetime", x.getString("created"));
                    l.add(cb);
                }
                v.put("comment", l);
                return ok("post", v);
            case "fuser":
                // The same user→user follow relation as personal/follow.
                String target = r.p("urid");
                if (s.user(target) == null || target.equals(uid)) {
                    return err(target.equals(uid) ? "不能关注自己" : NO_USER);
                }
                return ok("state", Store.toggle(s.follows, uid + ">" + target) ? "1" : "0");
            case "comment":
                if (r.p("content").trim().isEmpty()) {
                    return err("请输入评论内容");
                }
                Store.add(s.comments, "pid", p.getString("id"), "uid", uid, "content", r.p("content"));
                return ok();
            case "release":
                if (r.p("name").trim().isEmpty() && r.p("content").trim().isEmpty()) {
                    return err("请输入帖子内容");
                }
                Store.add(s.posts, "cid", c.getString("id"), "uid", uid, "name", r.p("name"), "content", r.p("content"),
                        "image1", r.p("image1"), "image2", r.p("image2"), "image3", r.p("image3"));
                return ok();
            case "mine":
                for (JSONObject x : Store.newest(Store.all(s.posts, "uid", uid))) {
                    l.add(post(x, uid));
                }
                return ok("posts", Store.page(l, r.n("page", 1) - 1, r.n("size", 10)));
            default:
                return null;
        }
    }

    /** PlotBean: number = people who posted, popular = followers, image1..3 = pictures of the latest posts. */
    private JSONObject plot(JSONObject c, String uid) {
        String id = c.getString("id");
        JSONObject v = Store.pick(c, "name,cover,notice,image1,image2,image3");
        v.put("id", c.getIntValue("id"));
        Set<String> posters = new HashSet<String>();
        int n = 1;
        for (JSONObject p : Store.newest(Store.all(s.posts, "cid", id))) {
            posters.add(p.getString("uid"));
            if (n <= 3 && !p.getString("image1").isEmpty()) {
                v.put("image" + n++, Store.IMG + p.getString("image1"));
            }
        }
        v.put("number", posters.size());
        v.put("popular", Store.count(s.cfollows, "", ">" + id));
        v.put("isfollow", s.cfollows.contains(uid + ">" + id) ? "1" : "0");
        return v;
    }

    /** PostBean: number = comments, fans = the author's followers, isfollow = the viewer follows the author. */
    private JSONObject post(JSONObject p, String uid) {
        JSONObject v = Store.pick(s.userView(p.getString("uid")), "nickname,portrait,fans");
        v.putAll(Store.pick(p, "id,content,name,image1,image2,image3,uid"));
        v.put("number", String.valueOf(Store.all(s.comments, "pid", p.getString("id")).size()));
        v.put("release", p.getString("created"));
        v.put("isfollow", s.follows(uid, p.getString("uid")) ? "1" : "0");
        return v;
    }
}
