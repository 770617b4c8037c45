// Stand-in backend (see BackendServer): /api/finance/* — the wallet, computed from the ledger of recharges, order
// payments, order income and withdrawals; the bank card; recharge as a pending payment that the provider's
// notice (finance/paynotice, stand-in only) credits.
package standin;

import static standin.Store.*;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class FinanceApi extends Api {
    static final List<String> KINDS = Arrays.asList("recharge", "pay", "income", "withdraw");
    static final String[] KIND_TEXT = {"充值成功", "已支付", "已到账", "提现申请已提交"};

    @Override
    JSONObject call(String action, BackendServer.Req r) {
        String uid = r.p("uid"), month = now().substring(0, 7), number = r.p("number");
        JSONObject u = s.user(uid), rc = find(s.recharges, "paystring", r.p("paystring"));
        if (u == null && !action.equals("paynotice")) {
            return in(action, "wallet,getcard,savcard,withdraw,record,total,month,detail,alirech,wecrech")
                    ? err(NO_USER) : null;
        }
        double balance = s.balance(uid), money = num(r.p("money")), sum = 0, thisMonth = 0;
        switch (action) {
        case "wallet":
            for (JSONObject e : all(all(s.ledger, "uid", uid), "kind", "income")) {
                sum += e.getDoubleValue("money");
                thisMonth += e.getString("created").startsWith(month) ? e.getDoubleValue("money") : 0;
            }
            return ok("wallet", rec("over", fmt(balance), "total", fmt(sum), "month",
                    fmt(thisMonth), "atm", fmt(balance)));
        case "getcard":
            return ok("money", fmt(balance), "ishave", u.containsKey("card") ? "1" : "0", "card", u.get("card"));
        case "savcard":
            if (number.trim().isEmpty() || r.p("name").trim().isEmpty()) return err("请填写完整的银行卡信息");
            u.put("card", rec("number", number, "bank", r.p("bank"), "info", r.p("info"), "name", r.p("name")));
            return ok();
        case "withdraw":
            if (money <= 0) return err("请输入正确的提现金额");
            if (money > balance + 1e-9) return err("余额不足");
            s.book(uid, -money, "提现到" + r.p("bank") + "（尾号" + number.substring(Math.max(0, number.length() - 4))
                    + "）", "withdraw");
            return ok();
        case "record":
        case "total":
        case "month":
        case "detail":
            // record: withdrawals; total: all income; month: this month's income; detail: every movement.
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject e : newest(all(s.ledger, "uid", uid))) {
                double m = e.getDoubleValue("money");
                String kind = e.getString("kind");
                if (action.equals("detail") || kind.equals(action.equals("record") ? "withdraw" : "income")
                        && (!action.equals("month") || e.getString("created").startsWith(month))) {
                    sum += m;
                    l.add(rec("title", e.getString("title"), "datetime", e.getString("created"), "money",
                            (m > 0 ? "+" : "") + fmt(m), "status", KIND_TEXT[KINDS.indexOf(kind)],
                            "color", m > 0 ? "1" : "0"));
                }
            }
            return ok("total", fmt(sum), "detail", page(l, r, "pages", 0, 15));
        case "alirech":
        case "wecrech":
            // A pending recharge: the balance grows only when the provider's notice comes (paynotice).
            if (money <= 0) return err("请输入正确的充值金额");
            rc = add(s.recharges, "uid", uid, "money", money, "paid", "0",
                    "channel", action.equals("alirech") ? "支付宝" : "微信");
            rc.put("paystring", action + "-" + rc.getString("id") + "-" + Long.toHexString(s.rnd.nextLong()));
            return ok("paystring", rc.getString("paystring"), "money", fmt(money));
        case "paynotice":
            if (rc == null) return err("支付单不存在");
            if (rc.getString("paid").equals("0")) {
                rc.put("paid", "1");
                s.book(rc.getString("uid"), rc.getDoubleValue("money"), "充值（" + rc.getString("channel") + "）",
                        "recharge");
            }
            return ok("money", fmt(rc.getDoubleValue("money")));
        default:
            return null;
        }
    }
}
