/*
 * Checks the wallet screens against balances and lists the server computes. Tests build income
 * through whole orders: a new buyer books, the seller agrees, and the buyer recharges, pays and
 * completes. Withdrawals are made by direct server calls. Each screen is then opened through the
 * click that leads to it. Lists are paged fifteen rows at a time and compared as joined row
 * strings, with green amounts for income and red for withdrawals. The withdraw, bank and recharge
 * screens are tested for their refusals first, then for the result each returns to the screen that
 * opened it.
 */
package com.valrolio.gzdapplication.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.payment.PayTask;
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
import org.robolectric.shadows.ShadowActivity;


public class WalletTest extends AppTestCase {

    @Test
    public void walletShowsWhatTheServerComputesFromOrdersAndWithdrawals() {
        String uid = logInNewUser();
        // Income is 30 + 20.50 = 50.50 and withdrawals are 10 + 5.25 = 15.25. So balance and
        // withdrawable amount are both 50.50 − 15.25 = 35.25, and all the income falls in the
        // current month.
        sell(uid, "30");
        sell(uid, "20.5");
        withdraw(uid, "10");
        withdraw(uid, "5.25");
        // This wallet is reached from the Mine tab; the other tests start it directly.
        MyWalletActivity_ wallet = openWallet();
        waitFor(textIs(wallet, R.id.tv_banlance, "35.25"));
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
        MyWalletActivity_ wallet = start(MyWalletActivity_.class, new Intent());
        // The all-income and month-income screens list the same two sales newest first, so the
        // 20.5 sale leads, shown as +20.50.
        for (Activity incomes : new Activity[]{open(wallet, R.id.wt_income_all, MineIncomeAllActivity_.class),
                open(wallet, R.id.wt_income_month, MineIncomeMonthActivity_.class)}) {
            ListView all = listWithRows(incomes, R.id.lv_sell_skill, 2);
            assertEquals("订单收入：技能20.5 +20.50 已到账", row(all, 0));
            assertEquals("订单收入：技能30 +30.00 已到账", row(all, 1));
            // Income amounts are green (#7ECFAF); withdrawal amounts below are red (#f25e6e).
            assertEquals(Color.parseColor("#7ECFAF"), number(all, 0).getCurrentTextColor());
        }
        // 16 withdrawals and 2 incomes: 15 a page, the next page comes with an upward drag.
        Activity detail = open(wallet, R.id.wt_income_details, MineIncomeDetailActivity_.class);
        ListView moves = listWithRows(detail, R.id.lv_sell_skill, 15);
        // The newest moves are withdrawals, each shown with the card's last four digits, 1234.
        assertEquals("提现到中国银行（尾号1234） -1.00 提现申请已提交", row(moves, 0));
        assertEquals(Color.parseColor("#f25e6e"), number(moves, 0).getCurrentTextColor());
        pullUp(moves);
        // 18 = 16 withdrawals + 2 incomes. The last row, 17, is the oldest move, the 30 sale.
        listWithRows(detail, R.id.lv_sell_skill, 18);
        assertEquals("订单收入：技能30 +30.00 已到账", row(moves, 17));
        Activity history = open(wallet, R.id.wt_deposit_history, MineDepositHistoryActivity_.class);
        // History holds only withdrawals: 15 on the first page, and the 16th after a pull-up.
        listWithRows(history, R.id.lv_deposit_history, 15);
        pullUp(list(history, R.id.lv_deposit_history));
        assertEquals("提现到中国银行（尾号1234） -1.00 提现申请已提交",
                row(listWithRows(history, R.id.lv_deposit_history, 16), 15));
    }

    @Test
    public void historyPagesThatFailedComeWithTheNextPullUp() {
        String uid = logInNewUser();
        sell(uid, "1");
        // One skill sold over and over, so that the run's other lists of skills stay as they were.
        String skill = post("technology/mine", "uid", uid, "page", "1", "size", "10").getJSONArray("technology")
                .getJSONObject(0).getString("id");
        // Fifteen more buyers of the same skill make 16 incomes of 1. With 16 withdrawals of 1,
        // the detail screen has 32 moves.
        for (int i = 1; i < 16; i++) {
            String buyer = newUser();
            sold(book(skill, buyer), buyer, "1");
        }
        for (int i = 0; i < 16; i++) {
            withdraw(uid, "1");
        }
        MyWalletActivity_ wallet = start(MyWalletActivity_.class, new Intent());
        // Two pages hold 15 + 1 = 16 history rows, 15 + 15 = 30 of the 32 moves, and 15 + 1 = 16
        // rows on each income screen.
        pageAfterFailures(wallet, R.id.wt_deposit_history, MineDepositHistoryActivity_.class, R.id.lv_deposit_history, 16);
        pageAfterFailures(wallet, R.id.wt_income_details, MineIncomeDetailActivity_.class, R.id.lv_sell_skill, 30);
        pageAfterFailures(wallet, R.id.wt_income_all, MineIncomeAllActivity_.class, R.id.lv_sell_skill, 16);
        pageAfterFailures(wallet, R.id.wt_income_month, MineIncomeMonthActivity_.class, R.id.lv_sell_skill, 16);
    }

    @Test
    public void bankAccountIsSavedAndAWithdrawalTakesItsAmountFromTheBalance() {
        String uid = logInNewUser();
        sell(uid, "30");
        sell(uid, "20.5");
        MyWalletActivity_ wallet = start(MyWalletActivity_.class, new Intent());
        MineDepositActivity_ deposit = open(wallet, R.id.wt_deposit, MineDepositActivity_.class);
        // Two sales give a balance of 50.50. A new user has no saved account, so the account line
        // starts empty.
        waitFor(textIs(deposit, R.id.banlance, "50.50"));
        assertEquals("", text(deposit, R.id.bank_message));
        // Checks run in order: the amount first, then the account.
        deposit.findViewById(R.id.ok_change).performClick();
        assertEquals("请输入提现金额", latestToast());
        type(deposit, R.id.et_deposit, "20");
        deposit.findViewById(R.id.ok_change).performClick();
        assertEquals("请选择提现账户", latestToast());

        deposit.findViewById(R.id.bank_info).performClick();
        Intent toBank = shadowOf(deposit).getNextStartedActivityForResult().intent;
        // With no saved account, the bank screen gets no "from" card to prefill.
        assertNull(toBank.getSerializableExtra("from"));
        MineSelectBankActivity_ bank = start(MineSelectBankActivity_.class, toBank);
        // The bank screen refuses an empty card number first.
        bank.findViewById(R.id.select_bank_commit).performClick();
        assertEquals("请输入银行卡卡号", latestToast());
        type(bank, R.id.bank_number, "6222020200001234");
        type(bank, R.id.bank_name, "张三");
        type(bank, R.id.bank_acount, "中国银行");
        type(bank, R.id.bank_message, "中关村支行");
        bank.findViewById(R.id.select_bank_commit).performClick();
        waitFor(finished(bank));
        // The bank screen's result is passed back by hand, and the chosen bank name then shows on
        // the withdraw screen.
        returnResult(deposit, toBank, bank);
        assertEquals("中国银行", text(deposit, R.id.bank_message));

        // 60 is above the 50.50 balance, so a popup refuses it, and answerPopup presses its sure
        // button.
        type(deposit, R.id.et_deposit, "60");
        deposit.findViewById(R.id.ok_change).performClick();
        assertEquals("很抱歉，您的可提现余额不足，请重试", answerPopup(R.id.tv_content, R.id.sure));
        // 20 fits. The submitted popup shows and the screen stays open until that popup is
        // answered, then finishes. The server balance becomes 50.50 − 20 = 30.50.
        type(deposit, R.id.et_deposit, "20");
        deposit.findViewById(R.id.ok_change).performClick();
        waitFor(popupShows(R.id.tv_content, "您的提现申请已提交，请耐心等待..."));
        assertFalse(deposit.isFinishing());
        answerPopup(R.id.tv_content, R.id.sure);
        assertTrue(deposit.isFinishing());
        assertEquals("30.50", balance(uid));

        // The saved account comes back from the server and fills the account screen.
        deposit = open(wallet, R.id.wt_deposit, MineDepositActivity_.class);
        waitFor(textIs(deposit, R.id.bank_message, "中国银行"));
        assertEquals("30.50", text(deposit, R.id.banlance));
        deposit.findViewById(R.id.bank_info).performClick();
        // Now the saved account is passed as the "from" Card extra, and the bank screen fills its
        // branch field from it.
        Intent again = shadowOf(deposit).getNextStartedActivityForResult().intent;
        assertEquals("6222020200001234", ((Card) again.getSerializableExtra("from")).number);
        bank = start(MineSelectBankActivity_.class, again);
        assertEquals("中关村支行", text(bank, R.id.bank_message));
    }

    @Test
    public void rechargeEndsUnpaidUnlessThePaymentIsMadePaid() {
        String uid = logInNewUser();
        MyWalletActivity_ wallet = start(MyWalletActivity_.class, new Intent());
        wallet.findViewById(R.id.wt_recharge).performClick();
        ShadowActivity.IntentForResult started = shadowOf(wallet).getNextStartedActivityForResult();
        // Recharge is opened with request code 131.
        assertEquals(131, started.requestCode);
        MineRechargeActivity_ recharge = start(MineRechargeActivity_.class, started.intent);
        recharge.findViewById(R.id.zfb_pay).performClick();
        assertEquals("请输入充值金额", latestToast());
        type(recharge, R.id.cz_number, "100");
        // With no paid answer set, the payment ends with the not-completed toast. The screen stays
        // open and the balance stays 0.00.
        recharge.findViewById(R.id.zfb_pay).performClick();
        waitFor(toastIs("支付未完成"));
        assertFalse(recharge.isFinishing());
        assertEquals("0.00", balance(uid));

        // PayTask.answerNextPaid makes the next payment come back paid; here it goes through the
        // second pay button.
        PayTask.answerNextPaid();
        recharge.findViewById(R.id.wx_pay).performClick();
        waitFor(finished(recharge));
        // A paid recharge finishes with result code 111 and the amount, to two decimals, in
        // "money". Handing that result to the wallet makes it show 100.00.
        assertEquals(111, shadowOf(recharge).getResultCode());
        Intent data = shadowOf(recharge).getResultIntent();
        assertEquals("100.00", data.getStringExtra("money"));
        shadowOf(wallet).receiveResult(started.intent, 111, data);
        waitFor(textIs(wallet, R.id.tv_banlance, "100.00"));
    }

    /** seller sells a skill at price to a new buyer, who recharges, pays and confirms it done: one income. */
    private static void sell(String seller, String price) {
        // A new buyer on every call, so each sale is its own order from its own buyer.
        String buyer = newUser();
        sold(book(seller, buyer, "技能" + price, price), buyer, price);
    }

    /** The seller agrees to the buyer's order, the buyer pays and completes it. */
    private static void sold(String order, String buyer, String price) {
        post("orders/sellagree", "id", order);
        // The buyer is given exactly the price before paying.
        recharge(buyer, price);
        post("orders/buypay", "id", order);
        post("orders/buycomp", "id", order);
    }

    private static void withdraw(String uid, String money) {
        // Every withdrawal uses the same card, whose last four digits 1234 appear in the list
        // rows.
        post("finance/withdraw", "uid", uid, "number", "6222020200001234", "bank", "中国银行", "info", "中关村支行",
                "name", "张三", "money", money);
    }

    /** The wallet as the Mine tab opens it. */
    private static MyWalletActivity_ openWallet() {
        MainActivity_ main = start(MainActivity_.class, new Intent());
        main.findViewById(R.id.rb_mine).performClick();
        // Idling lets the Mine tab lay out its views before the wallet entry is looked up.
        idle();
        return open(main, R.id.ll_my_wallet, MyWalletActivity_.class);
    }

    /** Clicks the view and starts the screen it opens, which must be of the given type. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        Intent intent = nextStarted(from);
        // The check fails as soon as a click opens a different screen than expected, before that
        // screen is started.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /**
     * Opens the screen offline: its first page fails, and a pull-up brings that page. Then a pull-up fails offline,
     * and the next one brings the second page: the list holds rows in all.
     */
    private void pageAfterFailures(Activity wallet, int entry, Class<? extends Activity> type, int id, int rows) {
        // Offline while the screen opens, so its first page request fails; answered waits for that
        // failed reply.
        offline();
        ListView list = list(open(wallet, entry, type), id);
        waitFor(answered(list));
        online();
        // Back online, a pull-up loads the first page of 15 rows.
        pullUp(list);
        waitFor(rows(list, 15));
        // The offline pull-up fails. The next pull-up must then bring page two, taking the count
        // to rows.
        pullUpOffline(list);
        pullUp(list);
        waitFor(rows(list, rows));
    }

    private static String row(ListView list, int i) {
        View v = list.getAdapter().getView(i, null, list);
        // Title, amount and status are joined with single spaces, so a whole row compares as one
        // string.
        return ((TextView) v.findViewById(R.id.title)).getText() + " " + number(list, i).getText() + " "
                + ((TextView) v.findViewById(R.id.type)).getText();
    }

    private static TextView number(ListView list, int i) {
        // getView builds a fresh row view on each call, so text and colour come from the adapter's
        // data at that position.
        return (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.number);
    }
}
