// Stand-in backend (see BackendServer): /api/finance/* — the wallet, computed from the ledger of recharges, order
// payments, order income and withdrawals; bank card; recharge through a pending payment and the provider's
// notice (finance/paynotice, stand-in only).
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class FinanceApi extends Api {
    FinanceApi(Store s) {
        super(s, "finance");
    }

    @Override
    JSONObject call(String action, BackendServer.Req r) {
        String uid = r.p("uid");
        JSONObject u = s.user(uid);
        if (u == null && !in(action, "paynotice")) {
            return in(action, "wallet,getcard,savcard,withdraw,record,total,month,detail,alirech,wecrech")
                    ? err(NO_USER) : null;
        }
        double balance = s.balance(uid), money = Store.num(r.p("money"));
        String month = Store.now().substring(0, 7);
        switch (action) {
            case "wallet":
                double total = 0, thisMonth = 0;
                for (JSONObject e : Store.all(Store.all(s.ledger, "uid", uid), "kind", "income")) {
                    total += e.getDoubleValue("money");
                    thisMonth += e.getString("created").startsWith(month) ? e.getDoubleValue("money") : 0;
                }
                return ok("wallet", Store.rec("over", Store.fmt(balance), "total", Store.fmt(total), "month",
                        Store.fmt(thisMonth), "atm", Store.fmt(balance)));
            case "getcard":
                JSONObject card = u.getJSONObject("card");
                return ok("money", Store.fmt(balance), "ishave", card == null ? "0" : "1", "card", card);
            case "savcard":
                if (r.p("number").trim().isEmpty() || r.p("name").trim().isEmpty()) {
                    return err("请填写完整的银行卡信息");
                }
                u.put("card", Store.rec("number", r.p("number"), "bank", r.p("bank"), "info", r.p("info"),
                        "name", r.p("name")));
                return ok();
            case "withdraw":
                if (money <= 0) {
                    return err("请输入正确的提现金额");
                }
                if (money > balance + 1e-9) {
                    return err("余额不足");
                }
                String number = r.p("number");
                s.book(uid, -money, "提现到" + r.p("bank") + "（尾号" + number.substring(Math.max(0, number.length() - 4))
                        + "）", "withdraw");
                return ok();
            case "record":
            case "total":
            case "month":
            case "detail":
                // record: withdrawals; total: all income; month: this month's income; detail: every movement.
                List<JSONObject> l = new ArrayList<JSONObject>();
                double sum = 0;
                for (JSONObject e : Store.newest(Store.all(s.ledger, "uid", uid))) {
                    String kind = e.getString("kind");
                    if (action.equals("detail") || kind.equals(action.equals("record") ? "withdraw" : "income")
                            && (!action.equals("month") || e.getString("created").startsWith(month))) {
                        double m = e.getDoubleValue("money");
                        sum += m;
                        l.add(Store.rec("title", e.getString("title"), "datetime", e.getString("created"), "money",
                                (m > 0 ? "+" : "") + Store.fmt(m), "status", KIND_TEXT[KINDS.indexOf(kind)], "color", m > 0 ? "1" : "0"));
                    }
                }
                return ok("total", Store.fmt(sum), "detail", Store.page(l, r.n("pages", 0), r.n("size", 15)));
            case "alirech":
            case "wecrech":
                // A pending recharge; the balance grows only when the provider's notice comes (paynotice).
                if (money <= 0) {
                    return err("请输入正确的充值金额");
                }
                JSONObject rc = Store.add(s.recharges, "uid", uid, "money", money, "channel",
                        action.equals("alirech") ? "支付宝" : "微信", "paid", "0");
                rc.put("paystring", action + "-" + rc.getString("id") + "-" + Long.toHexString(s.rnd.nextLong()));
                return ok("paystring", rc.getString("paystring"), "money", Store.fmt(money));
            case "paynotice":
                rc = Store.find(s.recharges, "paystring", r.p("paystring"));
                if (rc == null) {
                    return err("支付单不存在");
                }
                if (rc.getString("paid").equals("0")) {
                    rc.put("paid", "1");
                    s.book(rc.getString("uid"), rc.getDoubleValue("money"), "充值（" + rc.getString("channel") + "）",
                            "recharge");
                }
                return ok("money", Store.fmt(rc.getDoubleValue("money")));
            default:
                return null;
        }
    }

    /** Ledger kinds and the status text of each. */
    static final List<String> KINDS = Arrays.asList("recharge", "pay", "income", "withdraw");
    static final String[] KIND_TEXT = {"充值成功", "已支付", "已到账", "提现申请已提交"};
}
