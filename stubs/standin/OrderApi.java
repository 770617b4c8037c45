// Stand-in backend (see BackendServer): /api/orders/* — order lists and the buyer/seller state changes; every
// change writes a system message to the other party and money moves through the wallet ledger.
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class OrderApi extends Api {
    OrderApi(Store s) {
        super(s, "orders");
    }

    @Override
    JSONObject call(String action, BackendServer.Req r) {
        String uid = r.p("uid");
        JSONObject o = Store.find(s.orders, "id", r.p(action.equals("detail") ? "oid" : "id"));
        List<JSONObject> l = new ArrayList<JSONObject>();
        if (o == null && !in(action, "buylist,sellist")) {
            return in(action, "detail,buycancel,sellreject,sellagree,buypay,buycomp,buytalk,buyback")
                    ? err("订单不存在") : null;
        }
        String status = o == null ? "" : o.getString("status");
        switch (action) {
            case "buylist":
            case "sellist":
                // type = list tab (Store.tab); page is 0-based.
                for (JSONObject x : Store.newest(Store.all(s.orders, action.equals("buylist") ? "buyer" : "seller", uid))) {
                    if (Store.tab(x.getString("status")).equals(r.p("type"))) {
                        l.add(view(x, uid));
                    }
                }
                return ok("order", Store.page(l, r.n("page", 0), r.n("size", 10)));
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
                if (status.equals("2")) {
                    double price = Store.num(o.getString("price"));
                    if (s.balance(o.getString("buyer")) + 1e-9 < price) {
                        return err("余额不足，请先充值");
                    }
                    s.book(o.getString("buyer"), -price, "支付订单：" + o.getString("name"), "pay");
                }
                return move(o, "2", "3", false, "买家已付款");
            case "buycomp":
                if (status.equals("3")) {
                    s.book(o.getString("seller"), Store.num(o.getString("price")), "订单收入：" + o.getString("name"), "income");
                }
                return move(o, "3", "4", false, "买家已确认完成，酬金已到账");
            case "buytalk":
                if (!"46".contains(status) || !"0".equals(o.getString("iscomment"))) {
                    return err(status.equals("4") || status.equals("6") ? "您已经评价过了" : "订单完成后才能评价");
                }
                o.put("iscomment", "1");
                o.put("star", r.p("star"));
                o.put("review", r.p("content"));
                o.put("reviewed", Store.now());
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
        if (!from.equals(o.getString("status"))) {
            return err("订单状态已变化，请刷新");
        }
        o.put("status", to);
        s.notify(o, toBuyer, title);
        return ok();
    }

    /** OrderItem as seen by uid: portrait, nickname, mobile, uid are the other party; money is uid's balance. */
    private JSONObject view(JSONObject o, String uid) {
        String other = o.getString(uid.equals(o.getString("buyer")) ? "seller" : "buyer");
        JSONObject v = Store.pick(s.userView(other), "portrait,nickname,mobile");
        v.putAll(Store.pick(o, "id,status,image,price,address,descript,name,message,iscomment"));
        v.put("uid", other);
        v.put("text", Store.STATUS[Integer.parseInt(o.getString("status"))]);
        String d1 = Store.day(o.getString("startdate")), d2 = Store.day(o.getString("enddate"));
        v.put("date", d2.isEmpty() || d2.equals(d1) ? d1 : d1 + " 至 " + d2);
        v.put("time", Store.hm(o.getString("starttime")) + "-" + Store.hm(o.getString("endtime")));
        v.put("money", Store.fmt(s.balance(uid)));
        if ("1".equals(o.getString("iscomment"))) {
            JSONObject c = Store.pick(s.userView(o.getString("buyer")), "nickname,portrait");
            c.put("star", o.getString("star"));
            c.put("message", o.getString("review"));
            c.put("datetime", o.getString("reviewed"));
            v.put("comment", c);
        }
        return v;
    }
}
