package com.valrolio.gzdapplication.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.payment.PayTask;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.valrolio.gzdapplication.AppTestCase;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.Card;
import com.valrolio.gzdapplication.ui.activity.MainActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineRechargeActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MyWalletActivity_;
import com.valrolio.gzdapplication.ui.mine.finance.MineDepositActivity_;
import com.valrolio.gzdapplication.ui.mine.finance.MineDepositHistoryActivity_;
import com.valrolio.gzdapplication.ui.mine.finance.MineIncomeAllActivity_;
import com.valrolio.gzdapplication.ui.mine.finance.MineIncomeDetailActivity_;
import com.valrolio.gzdapplication.ui.mine.finance.MineIncomeMonthActivity_;
import com.valrolio.gzdapplication.ui.mine.finance.MineSelectBankActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

public class WalletTest extends AppTestCase {

    @Test
    public void walletShowsWhatTheServerComputesFromOrdersAndWithdrawals() {
        String uid = logInNewUser();
        sell(uid, "30");
        sell(uid, "20.5");
        withdraw(uid, "10");
        withdraw(uid, "5.25");
        MyWalletActivity_ wallet = openWallet();
        waitFor(shows(wallet, R.id.tv_banlance, "35.25"));
        assertEquals("50.50", text(wallet, R.id.tv_all_income));
        assertEquals("50.50", text(wallet, R.id.tv_month_income));
        assertEquals("35.25", text(wallet, R.id.tv_can_desposit));
    }

    @Test
    public void incomeListsAndWithdrawalHistoryArePaged() {
        String uid = logInNewUser();
        sell(uid, "30");
        sell(uid, "20.5");
        for (int i = 0; i < 16; i++) {
            withdraw(uid, "1");
        }
        MyWalletActivity_ wallet = build(MyWalletActivity_.class, new Intent());
        for (Activity incomes : new Activity[]{open(wallet, R.id.wt_income_all, MineIncomeAllActivity_.class),
                open(wallet, R.id.wt_income_month, MineIncomeMonthActivity_.class)}) {
            ListView all = list(incomes, R.id.lv_sell_skill, 2);
            assertEquals("订单收入：技能20.5 +20.50 已到账", row(all, 0));
            assertEquals("订单收入：技能30 +30.00 已到账", row(all, 1));
            assertEquals(Color.parseColor("#7ECFAF"), number(all, 0).getCurrentTextColor());
        }
        // 16 withdrawals and 2 incomes: 15 a page, the next page comes with an upward drag.
        Activity detail = open(wallet, R.id.wt_income_details, MineIncomeDetailActivity_.class);
        ListView moves = list(detail, R.id.lv_sell_skill, 15);
        assertEquals("提现到中国银行（尾号1234） -1.00 提现申请已提交", row(moves, 0));
        assertEquals(Color.parseColor("#f25e6e"), number(moves, 0).getCurrentTextColor());
        dragUp(detail, R.id.lv_sell_skill);
        list(detail, R.id.lv_sell_skill, 18);
        assertEquals("订单收入：技能30 +30.00 已到账", row(moves, 17));
        Activity history = open(wallet, R.id.wt_deposit_history, MineDepositHistoryActivity_.class);
        list(history, R.id.lv_deposit_history, 15);
        dragUp(history, R.id.lv_deposit_history);
        assertEquals("提现到中国银行（尾号1234） -1.00 提现申请已提交", row(list(history, R.id.lv_deposit_history, 16), 15));
    }

    @Test
    public void bankAccountIsSavedAndAWithdrawalTakesItsAmountFromTheBalance() {
        String uid = logInNewUser();
        sell(uid, "30");
        sell(uid, "20.5");
        MyWalletActivity_ wallet = build(MyWalletActivity_.class, new Intent());
        MineDepositActivity_ deposit = open(wallet, R.id.wt_deposit, MineDepositActivity_.class);
        waitFor(shows(deposit, R.id.banlance, "50.50"));
        assertEquals("", text(deposit, R.id.bank_message));
        deposit.findViewById(R.id.ok_change).performClick();
        assertEquals("请输入提现金额", latestToast());
        ((TextView) deposit.findViewById(R.id.et_deposit)).setText("20");
        deposit.findViewById(R.id.ok_change).performClick();
        assertEquals("请选择提现账户", latestToast());

        deposit.findViewById(R.id.bank_info).performClick();
        Intent toBank = shadowOf(deposit).getNextStartedActivityForResult().intent;
        assertNull(toBank.getSerializableExtra("from"));
        MineSelectBankActivity_ bank = build(MineSelectBankActivity_.class, toBank);
        bank.findViewById(R.id.select_bank_commit).performClick();
        assertEquals("请输入银行卡卡号", latestToast());
        ((TextView) bank.findViewById(R.id.bank_number)).setText("6222020200001234");
        ((TextView) bank.findViewById(R.id.bank_name)).setText("张三");
        ((TextView) bank.findViewById(R.id.bank_acount)).setText("中国银行");
        ((TextView) bank.findViewById(R.id.bank_message)).setText("中关村支行");
        bank.findViewById(R.id.select_bank_commit).performClick();
        waitFor(finished(bank));
        shadowOf(deposit).receiveResult(toBank, shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
        assertEquals("中国银行", text(deposit, R.id.bank_message));

        ((TextView) deposit.findViewById(R.id.et_deposit)).setText("60");
        deposit.findViewById(R.id.ok_change).performClick();
        assertEquals("很抱歉，您的可提现余额不足，请重试", popupText(deposit, true));
        ((TextView) deposit.findViewById(R.id.et_deposit)).setText("20");
        deposit.findViewById(R.id.ok_change).performClick();
        final MineDepositActivity_ d = deposit;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "您的提现申请已提交，请耐心等待...".equals(popupText(d, false));
            }
        });
        assertFalse(deposit.isFinishing());
        popupText(deposit, true);
        assertTrue(deposit.isFinishing());
        assertEquals("30.50", post("finance/wallet", "uid", uid).getJSONObject("wallet").getString("over"));

        // The saved account comes back from the server and fills the account screen.
        deposit = open(wallet, R.id.wt_deposit, MineDepositActivity_.class);
        waitFor(shows(deposit, R.id.bank_message, "中国银行"));
        assertEquals("30.50", text(deposit, R.id.banlance));
        deposit.findViewById(R.id.bank_info).performClick();
        Intent again = shadowOf(deposit).getNextStartedActivityForResult().intent;
        assertEquals("6222020200001234", ((Card) again.getSerializableExtra("from")).number);
        bank = build(MineSelectBankActivity_.class, again);
        assertEquals("中关村支行", text(bank, R.id.bank_message));
    }

    @Test
    public void rechargeEndsUnpaidUnlessThePaymentIsMadePaid() {
        String uid = logInNewUser();
        MyWalletActivity_ wallet = build(MyWalletActivity_.class, new Intent());
        wallet.findViewById(R.id.wt_recharge).performClick();
        ShadowActivity.IntentForResult started = shadowOf(wallet).getNextStartedActivityForResult();
        assertEquals(131, started.requestCode);
        MineRechargeActivity_ recharge = build(MineRechargeActivity_.class, started.intent);
        recharge.findViewById(R.id.zfb_pay).performClick();
        assertEquals("请输入充值金额", latestToast());
        ((TextView) recharge.findViewById(R.id.cz_number)).setText("100");
        recharge.findViewById(R.id.zfb_pay).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付未完成".equals(latestToast());
            }
        });
        assertFalse(recharge.isFinishing());
        assertEquals("0.00", post("finance/wallet", "uid", uid).getJSONObject("wallet").getString("over"));

        PayTask.answerNextPaid();
        recharge.findViewById(R.id.wx_pay).performClick();
        waitFor(finished(recharge));
        assertEquals(111, shadowOf(recharge).getResultCode());
        Intent data = shadowOf(recharge).getResultIntent();
        assertEquals("100.00", data.getStringExtra("money"));
        shadowOf(wallet).receiveResult(started.intent, 111, data);
        waitFor(shows(wallet, R.id.tv_banlance, "100.00"));
    }

    /** seller sells a skill at price to a new buyer, who recharges, pays and confirms it done: one income. */
    private static void sell(String seller, String price) {
        String phone = registerUser();
        String buyer = post("account/login", "mobile", phone, "passwd", "123456").getJSONObject("user").getString("id");
        post("technology/release", "uid", seller, "name", "技能" + price, "type", "501", "content", "c", "image", "",
                "service", "[{\"price\":\"" + price + "\",\"unit\":\"0\",\"way\":\"0\",\"free\":\"-1\"}]");
        String skill = first(post("technology/mine", "uid", seller, "page", "1", "size", "10"), "technology");
        post("technology/reserve", "uid", buyer, "id", skill, "address", "北京", "startdate", "20250101",
                "enddate", "20250101", "starttime", "0900", "endtime", "1000");
        String order = first(post("orders/buylist", "uid", buyer, "page", "0", "size", "10", "type", "0"), "order");
        post("orders/sellagree", "id", order);
        post("finance/paynotice", "paystring", post("finance/alirech", "uid", buyer, "money", price).getString("paystring"));
        post("orders/buypay", "id", order);
        post("orders/buycomp", "id", order);
    }

    private static String first(JSONObject reply, String key) {
        return reply.getJSONArray(key).getJSONObject(0).getString("id");
    }

    private static void withdraw(String uid, String money) {
        post("finance/withdraw", "uid", uid, "number", "6222020200001234", "bank", "中国银行", "info", "中关村支行",
                "name", "张三", "money", money);
    }

    /** The wallet as the Mine tab opens it. */
    private static MyWalletActivity_ openWallet() {
        MainActivity_ main = build(MainActivity_.class, new Intent());
        main.findViewById(R.id.rb_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return open(main, R.id.ll_my_wallet, MyWalletActivity_.class);
    }

    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the view and starts the screen it opens, which must be of the given type. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return build(type, intent);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Callable<Boolean> shows(final Activity a, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(a, id));
            }
        };
    }

    /** The list once it holds n rows. */
    private static ListView list(Activity a, int id, final int n) {
        final ListView list = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == n;
            }
        });
        return list;
    }

    private static String row(ListView list, int i) {
        View v = list.getAdapter().getView(i, null, list);
        return ((TextView) v.findViewById(R.id.title)).getText() + " " + number(list, i).getText() + " "
                + ((TextView) v.findViewById(R.id.type)).getText();
    }

    private static TextView number(ListView list, int i) {
        return (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.number);
    }

    /** An upward drag at the end of the list: the pull-to-refresh view asks for the next page. */
    private static void dragUp(Activity a, int id) {
        PullToRefreshListView view = (PullToRefreshListView) a.findViewById(id);
        ListView list = view.getRefreshableView();
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_UP, 20}}) {
            MotionEvent ev = MotionEvent.obtain(t, t, e[0], 100, e[1], 0);
            view.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    /** The text of the centred box on the screen; with close, its 确定 button is tapped. */
    private static String popupText(Activity a, boolean close) {
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            return null;
        }
        String text = ((TextView) popup.getContentView().findViewById(R.id.tv_content)).getText().toString();
        if (close) {
            popup.getContentView().findViewById(R.id.sure).performClick();
        }
        return text;
    }
}
