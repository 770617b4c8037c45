// Stand-in backend (see BackendServer): /api/orders/* — order lists and the buyer/seller state changes. Every
// change writes a system message to the other party; money moves through the wallet ledger (book).
package standin;

import static standin.Store.*;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class OrderApi extends Api {
    @Override
    JSONObject call(String action, BackendServer.Req r) {
        String uid = r.p("uid");
        JSONObject o = find(s.orders, "id", r.p(action.equals("detail") ? "oid" : "id"));
        List<JSONObject> l = new ArrayList<>();
        if (o == null && in(action, "detail,buycancel,sellreject,sellagree,buypay,buycomp,buytalk,buyback")) {
            return err("订单不存在");
        }
        String status = o == null ? "" : o.getString("status"), name = o == null ? "" : o.getString("name");
        double price = o == null ? 0 : num(o.getString("price"));
        switch (action) {
        case "buylist":
        case "sellist":
            // type = the list tab (tab); page is 0-based.
            for (JSONObject x : newest(all(s.orders, action.equals("buylist") ? "buyer" : "seller", uid))) {
                if (tab(x.getString("status")).equals(r.p("type"))) {
                    l.add(view(x, uid));
                }
            }
            return ok("order", page(l, r, "page", 0, 10));
        case "detail":
            l.add(view(o, uid));
            return ok("order", l);
        case "buycancel":
            return move(o, "0", "5", false, "买家已取消订单");
        case "sellreject":
            return move(o, "0", "1", true, "卖家拒绝了您的订单");
        case "sellagree":
            return move(o, "0", "2", true, "卖家已接单，请付款");
        case "buypay":
            if (status.equals("2") && s.balance(o.getString("buyer")) + 1e-9 < price) return err("余额不足，请先充值");
            if (status.equals("2")) {
                s.book(o.getString("buyer"), -price, "支付订单：" + name, "pay");
            }
            return move(o, "2", "3", false, "买家已付款");
        case "buycomp":
            if (status.equals("3")) {
                s.book(o.getString("seller"), price, "订单收入：" + name, "income");
            }
            return move(o, "3", "4", false, "买家已确认完成，酬金已到账");
        case "buytalk":
            if (!"46".contains(status)) return err("订单完成后才能评价");
            if (!"0".equals(o.getString("iscomment"))) return err("您已经评价过了");
            o.putAll(rec("iscomment", "1", "star", r.p("star"), "review", r.p("content"), "reviewed", now()));
            s.notify(o, false, "买家评价了订单");
            return ok();
        case "buyback":
            o.put("back", r.p("content"));
            return move(o, "4", "6", false, "买家申请退款：" + r.p("content"));
        default:
            return null;
        }
    }

    /** Status from → to, with a message to the buyer or the seller; refused from any other status. */
    private JSONObject move(JSONObject o, String from, String to, boolean toBuyer, String title) {
        if (!from.equals(o.getString("status"))) return err("订单状态已变化，请刷新");
        o.put("status", to);
        s.notify(o, toBuyer, title);
        return ok();
    }

    /** OrderItem as uid sees it: portrait, nickname, mobile, uid are the other party; money is uid's balance. */
    private JSONObject view(JSONObject o, String uid) {
        String other = o.getString(uid.equals(o.getString("buyer")) ? "seller" : "buyer");
        String d1 = day(o.getString("startdate")), d2 = day(o.getString("enddate"));
        JSONObject v = pick(s.userView(other), "portrait,nickname,mobile").fluentPutAll(pick(o,
                "id,status,image,price,address,descript,name,message,iscomment"));
        v.putAll(rec("uid", other, "text", STATUS[Integer.parseInt(o.getString("status"))],
                "date", d2.isEmpty() || d2.equals(d1) ? d1 : d1 + " 至 " + d2, "money", fmt(s.balance(uid)),
                "time", hm(o.getString("starttime")) + "-" + hm(o.getString("endtime"))));
        if ("1".equals(o.getString("iscomment"))) {
            v.put("comment", pick(s.userView(o.getString("buyer")), "nickname,portrait").fluentPutAll(
                    rec("star", o.getString("star"), "message", o.getString("review"),
                            "datetime", o.getString("reviewed"))));
        }
        return v;
    }
}
