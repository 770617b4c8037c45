// Stand-in backend (see BackendServer): /api/account/* — SMS codes, register, login, password reset, chat users.
package standin;

import static standin.Store.*;

import com.alibaba.fastjson.JSONObject;

class AccountApi extends Api {
    @Override
    JSONObject call(String action, BackendServer.Req r) {
        String mobile = r.p("mobile").trim(), pass = r.p("passwd");
        JSONObject u = find(s.users, "mobile", mobile);
        switch (action) {
        case "rmessage":
        case "lmessage":
            // The client compares the code with what the user types; no endpoint takes it back.
            if (mobile.isEmpty()) return err("请输入手机号");
            if (u != null && action.equals("rmessage")) return err("该手机号已注册");
            if (u == null && action.equals("lmessage")) return err("该手机号未注册");
            return ok("code", String.valueOf(100000 + s.rnd.nextInt(900000)));
        case "register":
            if (mobile.isEmpty() || pass.isEmpty()) return err("手机号和密码不能为空");
            if (u != null) return err("该手机号已注册");
            if (!pass.equals(r.p("repass"))) return err("两次输入的密码不一致");
            String nick = r.p("nickname").isEmpty() ? "用户" + mobile.substring(Math.max(0, mobile.length() - 4))
                    : r.p("nickname");
            u = add(s.users, "mobile", mobile, "passwd", pass, "nickname", nick, "token", "",
                    "birthday", birthday(r.p("birthday")), "easepas", Long.toHexString(s.rnd.nextLong()));
            for (String k : "portrait,gender,location,industry,position".split(",")) {
                u.put(k, r.p(k));
            }
            u.put("easemob", u.getString("id")); // the chat user name is the uid
            return ok();
        case "login":
            if (u == null || !u.getString("passwd").equals(pass)) return err("手机号或密码错误");
            u.put("token", "t" + u.getString("id") + Long.toHexString(s.rnd.nextLong()));
            return ok("user", pick(s.userView(u.getString("id")), "id,nickname,portrait,mobile,industry,"
                    + "position,token,location,firstloc,gender,birthday,easemob,easepas"));
        case "losspass":
            if (u == null) return err("该手机号未注册");
            if (pass.isEmpty() || !pass.equals(r.p("repass"))) return err("两次输入的密码不一致");
            u.put("passwd", pass);
            return ok();
        case "easemob":
            u = find(s.users, "easemob", r.p("easemob"));
            return u == null ? err(NO_USER) : ok("user", pick(u, "nickname,portrait"));
        default:
            return null;
        }
    }
}
