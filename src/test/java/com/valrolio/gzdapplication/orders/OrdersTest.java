/*
 * Exercises the order and sold-skill screens under Mine in Robolectric. Each test builds users and
 * orders through book and post calls, opens the orders screen from the main screen or directly,
 * and checks buyer and seller lists per status tab, paging, detail screens and their popups,
 * payment, rating, refunds and recovery after failed loads. The container fl_container holds the
 * buyer view at child 0 and the seller view at child 1. rows() finds the lv_indent list in one of
 * them and waits until its row names, joined with commas, equal an expected string. Detail screens
 * are started for a result, so tests take the intent with tapRow, build the screen, act, then hand
 * its result code back to the list with receiveResult before waiting for updated rows.
 */
package com.valrolio.gzdapplication.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valrolio.gzdapplication.AppTestCase;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.ui.activity.MainActivity_;
import com.valrolio.gzdapplication.ui.activity.publish.SkillCategoryActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineCommentActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineEditSkillActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineIndentDetail1Activity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineIndentDetail2Activity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineIndentDetail3Activity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineIndentDetail4Activity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineIndentDetailRight1Activity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineIndentDetailRight2Activity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineMyIndentActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineRechargeActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MySellSkillActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.ReturnCoinActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import kankan.wheel.widget.WheelView;

public class OrdersTest extends AppTestCase {

    @Test
    public void myOrdersAreListedByStatusTabAndPaged() {
        // book(other, me, ...) is expected in the buyer list. Eleven pending orders at 10 give a
        // first page of ten, 技能11 down to 技能2, with 技能1 arriving on the second page. The order
        // accepted through sellagree is expected only under tab rl_2.
        String me = logInNewUser(), other = newUser();
        for (int i = 1; i <= 11; i++) {
            book(other, me, "技能" + i, "10");
        }
        post("orders/sellagree", "id", book(other, me, "在办", "20"));
        book(me, other, "我卖的", "30");
        MainActivity_ main = start(MainActivity_.class, new Intent());
        main.findViewById(R.id.rb_mine).performClick();
        idle();
        main.findViewById(R.id.ll_my_indent).performClick();
        MineMyIndentActivity_ orders = start(MineMyIndentActivity_.class, nextStarted(main));
        String firstPage = "技能11,技能10,技能9,技能8,技能7,技能6,技能5,技能4,技能3,技能2";
        ListView buyer = rows(orders, 0, firstPage);
        View row = buyer.getAdapter().getView(0, null, buyer);
        assertEquals("愿付酬金: 10.00 待接单 邀约日期: 2025-01-01 邀约时间: 09:00-10:00",
                text(row, R.id.tv_price) + " " + text(row, R.id.tv_statue) + " " + text(row, R.id.tv_date) + " "
                        + text(row, R.id.tv_time));
        // The pull-up must append page two to the ten rows already shown instead of replacing
        // them.
        pullUp(buyer);
        rows(orders, 0, firstPage + ",技能1");
        // After paging one tab, another opens on its first page.
        orders.findViewById(R.id.rl_2).performClick();
        assertEquals(MineIndentDetail2Activity_.class.getName(),
                tapRow(orders, rows(orders, 0, "在办"), 0).getComponent().getClassName());

        // Seller side: tapping the tab already shown must not block the other tabs.
        orders.findViewById(R.id.sell).performClick();
        idle();
        rows(orders, 1, "我卖的");
        // The seller view has its own rl_1..rl_4 tabs. Tapping the shown rl_1 then rl_4 must still
        // switch to an empty list, and rl_1 again must bring back 我卖的, whose row opens the Right1
        // detail.
        ViewGroup sell = (ViewGroup) ((ViewGroup) orders.findViewById(R.id.fl_container)).getChildAt(1);
        sell.findViewById(R.id.rl_1).performClick();
        sell.findViewById(R.id.rl_4).performClick();
        rows(orders, 1, "");
        sell.findViewById(R.id.rl_1).performClick();
        assertEquals(MineIndentDetailRight1Activity_.class.getName(),
                tapRow(orders, rows(orders, 1, "我卖的"), 0).getComponent().getClassName());
    }

    @Test
    public void buyerCancelsANewOrderWhichThenShowsAsClosed() {
        String me = logInNewUser(), other = newUser();
        // 取消 is booked last and listed first, so row 0 is the order to cancel.
        book(other, me, "保留", "10");
        book(other, me, "取消", "10");
        MineMyIndentActivity_ orders = start(MineMyIndentActivity_.class, new Intent());
        Intent started = tapRow(orders, rows(orders, 0, "取消,保留"), 0);
        MineIndentDetail1Activity_ detail = start(MineIndentDetail1Activity_.class, started);
        assertEquals("愿付酬金  10.00", text(detail, R.id.tv_content));
        // The bottom button raises a box whose content is asserted before its left button
        // confirms. The success box's sure button then finishes the detail, and after the result
        // only 保留 remains; the cancelled order reappears under rl_4 in the Detail4 screen.
        detail.findViewById(R.id.tv_bottom).performClick();
        assertEquals("取消后不可恢复", answerPopup(R.id.tv_content, R.id.left));
        waitFor(popupShows(R.id.tv_content, "订单已经成功取消！您可以重新发布"));
        answerPopup(R.id.tv_content, R.id.sure);
        assertTrue(detail.isFinishing());
        shadowOf(orders).receiveResult(started, shadowOf(detail).getResultCode(), null);
        rows(orders, 0, "保留");
        orders.findViewById(R.id.rl_4).performClick();
        MineIndentDetail4Activity_ closed = start(MineIndentDetail4Activity_.class,
                tapRow(orders, rows(orders, 0, "取消"), 0));
        assertEquals("取消 北京", text(closed, R.id.tv_taskname) + " " + text(closed, R.id.tv_taskaddress));
    }

    @Test
    public void buyerPaysFromTheWalletOnlyWithEnoughBalanceThenConfirmsTheServiceDone() {
        String me = logInNewUser(), other = newUser();
        // An accepted order of 25. The type 1 extra must open the list on the in-progress tab,
        // shown by tv_2 taking colour #7ECFAF.
        post("orders/sellagree", "id", book(other, me, "付款", "25"));
        // As an invitation opens it: on the tab of orders in progress.
        MineMyIndentActivity_ orders = start(MineMyIndentActivity_.class, new Intent().putExtra("type", 1));
        Intent started = tapRow(orders, rows(orders, 0, "付款"), 0);
        assertEquals(Color.parseColor("#7ECFAF"), ((TextView) orders.findViewById(R.id.tv_2)).getCurrentTextColor());
        MineIndentDetail2Activity_ detail = start(MineIndentDetail2Activity_.class, started);
        // The wallet holds 0.00 against a fee of 25.00, so the first payment attempt must end in
        // the low-balance toast.
        assertEquals("0.00 25.00", text(detail, R.id.tv_money) + " " + text(detail, R.id.tv_taskfee));
        assertEquals(View.GONE, detail.findViewById(R.id.contant_sell).getVisibility());
        detail.findViewById(R.id.indent_finish).performClick();
        answerPopup(R.id.tv_content, R.id.left);
        waitFor(toastIs("余额不足，请先充值"));

        // The recharge screen is only checked as started. The money comes from the recharge()
        // helper, and result 111 with money "30.00" is fed back, which the screen shows as 30.00元.
        detail.findViewById(R.id.contant_money).performClick();
        ShadowActivity.IntentForResult recharge = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(MineRechargeActivity_.class.getName(), recharge.intent.getComponent().getClassName());
        recharge(me, "30");
        shadowOf(detail).receiveResult(recharge.intent, 111, new Intent().putExtra("money", "30.00"));
        assertEquals("30.00元", text(detail, R.id.tv_money));
        // Paying now leaves 30 − 25 = 5.00. The same button then turns into 确认完成 and contact_sell
        // becomes visible.
        detail.findViewById(R.id.indent_finish).performClick();
        answerPopup(R.id.tv_content, R.id.left);
        waitFor(popupShows(R.id.tv_content, "您的订单【付款】已完成付款！"));
        answerPopup(R.id.tv_content, R.id.sure);
        assertEquals("确认完成", text(detail, R.id.indent_finish));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.contant_sell).getVisibility());
        assertEquals("5.00", balance(me));

        // Confirming the service pays the seller 25.00 and finishes the detail; after the result
        // the in-progress buyer list is empty.
        detail.findViewById(R.id.indent_finish).performClick();
        answerPopup(R.id.tv_content, R.id.left);
        waitFor(popupShows(R.id.tv_content, "您的订单【付款】已完成服务！"));
        answerPopup(R.id.tv_content, R.id.sure);
        assertTrue(detail.isFinishing());
        assertEquals("25.00", balance(other));
        shadowOf(orders).receiveResult(started, shadowOf(detail).getResultCode(), null);
        rows(orders, 0, "");
    }

    @Test
    public void buyerRatesAFinishedOrderWithStarsAndTextThenAsksForARefundWithAReason() {
        String me = logInNewUser(), other = newUser();
        // Accept, pay and complete are posted directly, with a recharge of exactly the fee, so the
        // order is expected under tab rl_3.
        String id = book(other, me, "评价", "10");
        post("orders/sellagree", "id", id);
        recharge(me, "10");
        post("orders/buypay", "id", id);
        post("orders/buycomp", "id", id);
        MineMyIndentActivity_ orders = start(MineMyIndentActivity_.class, new Intent());
        // Waiting for the first tab's empty load before switching means the initial request has
        // finished when rl_3 is tapped.
        rows(orders, 0, "");
        orders.findViewById(R.id.rl_3).performClick();
        MineIndentDetail3Activity_ detail = start(MineIndentDetail3Activity_.class,
                tapRow(orders, rows(orders, 0, "评价"), 0));

        detail.findViewById(R.id.indent_comment).performClick();
        Intent toComment = shadowOf(detail).getNextStartedActivityForResult().intent;
        MineCommentActivity_ comment = start(MineCommentActivity_.class, toComment);
        // Submitting a review checks the stars first and the text second; only with both does the
        // screen finish, and it is stored with star "4.0".
        comment.findViewById(R.id.tv_message_commit).performClick();
        assertEquals("请选择评价星级", latestToast());
        ((RatingBar) comment.findViewById(R.id.rb_comment)).setRating(4);
        comment.findViewById(R.id.tv_message_commit).performClick();
        assertEquals("请输入评价的内容", latestToast());
        type(comment, R.id.ed_message_content, "很准时");
        comment.findViewById(R.id.tv_message_commit).performClick();
        waitFor(finished(comment));
        assertEquals("订单评价成功", latestToast());
        shadowOf(detail).receiveResult(toComment, shadowOf(comment).getResultCode(), null);
        assertEquals(View.GONE, detail.findViewById(R.id.indent_comment).getVisibility());
        JSONObject review = post("personal/appraise", "uid", other, "urid", me).getJSONArray("appraise").getJSONObject(0);
        assertEquals("4.0 很准时", review.getString("star") + " " + review.getString("message"));

        // A refund needs a reason. Once its result returns, ll_bottom is hidden, the detail's own
        // result code is 12, and the backend order text becomes 退款中.
        detail.findViewById(R.id.contant_sell2).performClick();
        Intent toRefund = shadowOf(detail).getNextStartedActivityForResult().intent;
        ReturnCoinActivity_ refund = start(ReturnCoinActivity_.class, toRefund);
        refund.findViewById(R.id.tv_message_commit).performClick();
        assertEquals("请输入退款原因", latestToast());
        type(refund, R.id.ed_message_content, "没有来");
        refund.findViewById(R.id.tv_message_commit).performClick();
        waitFor(finished(refund));
        assertEquals("申请退款已提交成功", latestToast());
        shadowOf(detail).receiveResult(toRefund, shadowOf(refund).getResultCode(), null);
        assertEquals(View.GONE, detail.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(12, shadowOf(detail).getResultCode());
        assertEquals("退款中", post("orders/detail", "oid", id, "uid", me).getJSONArray("order").getJSONObject(0)
                .getString("text"));
    }

    @Test
    public void sellerAcceptsOneNewOrderRejectsAnotherAndSeesTheAcceptedOneInService() {
        // registerUser gives the phone number, and uid() turns it into the id used for booking;
        // the call button is later checked against tel: plus that phone.
        String me = logInNewUser(), phone = registerUser();
        String other = uid(phone);
        book(me, other, "接受", "10");
        book(me, other, "拒绝", "10");
        MineMyIndentActivity_ orders = start(MineMyIndentActivity_.class, new Intent());
        orders.findViewById(R.id.sell).performClick();
        idle();
        // The seller list shows 拒绝 above 接受. Row 1 (接受) is accepted through indent_comment, then
        // row 0 (拒绝) is rejected through contant_sell2, leaving the new-order tab empty.
        Intent started = tapRow(orders, rows(orders, 1, "拒绝,接受"), 1);
        MineIndentDetailRight1Activity_ detail = start(MineIndentDetailRight1Activity_.class, started);
        detail.findViewById(R.id.indent_comment).performClick();
        answerPopup(R.id.tv_content, R.id.left);
        waitFor(popupShows(R.id.tv_content, "订单已经生成！请尽快进行服务"));
        answerPopup(R.id.tv_content, R.id.sure);
        shadowOf(orders).receiveResult(started, shadowOf(detail).getResultCode(), null);
        started = tapRow(orders, rows(orders, 1, "拒绝"), 0);
        detail = start(MineIndentDetailRight1Activity_.class, started);
        detail.findViewById(R.id.contant_sell2).performClick();
        answerPopup(R.id.tv_content, R.id.left);
        waitFor(popupShows(R.id.tv_content, "该订单已经被您拒绝！小伙伴该不高兴了"));
        answerPopup(R.id.tv_content, R.id.sure);
        shadowOf(orders).receiveResult(started, shadowOf(detail).getResultCode(), null);
        rows(orders, 1, "");

        ((ViewGroup) orders.findViewById(R.id.fl_container)).getChildAt(1).findViewById(R.id.rl_2).performClick();
        // The seller's rl_2 tab lists the accepted order in the Right2 screen.
        MineIndentDetailRight2Activity_ inService = start(MineIndentDetailRight2Activity_.class,
                tapRow(orders, rows(orders, 1, "接受"), 0));
        assertEquals("接受", text(inService, R.id.tv_taskname));
        inService.findViewById(R.id.call).performClick();
        assertEquals("tel:" + phone, nextStarted(inService).getData().toString());
        inService.findViewById(R.id.returnIndent).performClick();
        // The reject box here uses the content id, not tv_content. The first answer returns the
        // question and the second the outcome text.
        assertEquals("请确认无误后再拒绝", answerPopup(R.id.content, R.id.left));
        assertEquals("该订单已经被您拒绝！小伙伴该不高兴了", answerPopup(R.id.content, R.id.sure));
    }

    @Test
    public void mySoldSkillsArePagedAndOneIsEditedWithTheSkillCategoryPicker() {
        String me = logInNewUser();
        for (int i = 1; i <= 11; i++) {
            // Eleven skills of type 501 priced 1 to 11. The first page holds ten rows, led by 技能11
            // at 11元/单, and a pull-up adds the eleventh.
            post("technology/release", "uid", me, "name", "技能" + i, "type", "501", "content", "c", "image", "",
                    "service", "[{\"price\":\"" + i + "\",\"unit\":\"0\",\"way\":\"0\",\"free\":\"-1\"}]");
        }
        MainActivity_ main = start(MainActivity_.class, new Intent());
        main.findViewById(R.id.rb_mine).performClick();
        idle();
        main.findViewById(R.id.ll_sell_miskill).performClick();
        MySellSkillActivity_ skills = start(MySellSkillActivity_.class, nextStarted(main));
        ListView list = listWithRows(skills, R.id.list_view, 10);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("技能11 平面设计 11元/单", text(row, R.id.skill_title) + " " + text(row, R.id.skill_type) + " "
                + text(row, R.id.skill_price));
        pullUp(list);
        listWithRows(skills, R.id.list_view, 11);

        // The edit screen is started for a result. Its fields fill only after loading, hence the
        // wait on the name.
        list.performItemClick(row, 0, 0);
        Intent started = shadowOf(skills).getNextStartedActivityForResult().intent;
        MineEditSkillActivity_ edit = start(MineEditSkillActivity_.class, started);
        waitFor(textIs(edit, R.id.et_skill_name, "技能11"));
        assertEquals("平面设计 约谈 | 元/单 全部时间", text(edit, R.id.tv_category) + " " + text(edit, R.id.tv_service_type)
                + " " + text(edit, R.id.tv_price_type) + " " + text(edit, R.id.tv_time));
        edit.findViewById(R.id.ll_category).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(SkillCategoryActivity_.class.getName(), picker.intent.getComponent().getClassName());
        // The picker's result supplies both the shown name and typeId 602, which is later read
        // back from the saved skill.
        shadowOf(edit).receiveResult(picker.intent, 111, new Intent().putExtra("str", "健身教练").putExtra("typeId", "602"));
        edit.findViewById(R.id.ll_service_type).performClick();
        View wheels = latestPopup().getContentView();
        ((WheelView) wheels.findViewById(R.id.wv_view)).setCurrentItem(1);
        wheels.findViewById(R.id.tv_commit).performClick();
        assertEquals("健身教练 约见", text(edit, R.id.tv_category) + " " + text(edit, R.id.tv_service_type));
        // A name of a single space counts as missing and blocks saving with a toast.
        type(edit, R.id.et_skill_name, " ");
        edit.findViewById(R.id.iv_publish).performClick();
        assertEquals("请输入技能名称", latestToast());
        type(edit, R.id.et_skill_name, "健身");
        type(edit, R.id.et_price, "99");
        edit.findViewById(R.id.iv_publish).performClick();
        waitFor(popupShows(R.id.toast_des, "恭喜您!技能修改成功"));
        // After two idle seconds the success message is gone and the editor is finishing. Its
        // result makes the list reload to the first ten rows, with the renamed skill on top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(edit.isFinishing());
        shadowOf(skills).receiveResult(started, shadowOf(edit).getResultCode(), null);
        list = listWithRows(skills, R.id.list_view, 10);
        assertEquals("健身", text(list.getAdapter().getView(0, null, list), R.id.skill_title));
        JSONObject saved = post("technology/obtain", "id", started.getStringExtra("skillid")).getJSONObject("technology");
        // The backend must hold the picked type 602, the wheel's item 1 as wayid and the new price
        // 99.
        assertEquals("602 1 99", saved.getString("typeid") + " " + saved.getString("wayid") + " " + saved.getString("price"));
    }

    @Test
    public void aTabThatFailedToLoadKeepsTheShownTabAndRowsOpeningTheirOwnDetailAndLoadsWhenTappedAgain() {
        // Eleven orders share the name 买的, so the expected string lists it eleven times. The first
        // wait uses the text up to the last comma, that is ten rows, before the pull-up.
        String me = logInNewUser(), other = newUser(), bought = "";
        for (int i = 0; i < 11; i++) {
            book(other, me, "买的", "10");
            bought += (i == 0 ? "" : ",") + "买的";
        }
        post("orders/sellagree", "id", book(other, me, "买在办", "20"));
        book(me, other, "卖的", "30");
        MineMyIndentActivity_ orders = start(MineMyIndentActivity_.class, new Intent());
        pullUp(rows(orders, 0, bought.substring(0, bought.lastIndexOf(','))));
        ListView buyer = rows(orders, 0, bought);
        // After the failed tap, a pull-up past the last page and settle() must leave the eleven
        // rows in place, still opening Detail1. Tapping rl_2 again online must then load 买在办.
        tapOffline(orders.findViewById(R.id.rl_2));
        // The shown tab is marked again, and a pull-up asks for its next page (past the last).
        assertEquals(View.VISIBLE, orders.findViewById(R.id.view_1).getVisibility());
        pullUp(buyer);
        settle();
        assertEquals(MineIndentDetail1Activity_.class.getName(),
                tapRow(orders, rows(orders, 0, bought), 0).getComponent().getClassName());
        orders.findViewById(R.id.rl_2).performClick();
        rows(orders, 0, "买在办");

        orders.findViewById(R.id.sell).performClick();
        idle();
        View sell = ((ViewGroup) orders.findViewById(R.id.fl_container)).getChildAt(1);
        rows(orders, 1, "卖的");
        // The seller side repeats the check with rl_4: the failed tap keeps 卖的 opening Right1, and
        // a second tap loads the empty closed tab.
        tapOffline(sell.findViewById(R.id.rl_4));
        assertEquals(View.VISIBLE, sell.findViewById(R.id.view_1).getVisibility());
        pullUp(rows(orders, 1, "卖的"));
        settle();
        assertEquals(MineIndentDetailRight1Activity_.class.getName(),
                tapRow(orders, rows(orders, 1, "卖的"), 0).getComponent().getClassName());
        sell.findViewById(R.id.rl_4).performClick();
        rows(orders, 1, "");
    }

    @Test
    public void myOrdersRecreatedShowTheRestoredListsOnly() {
        String me = logInNewUser(), other = newUser();
        book(other, me, "买的", "10");
        book(me, other, "卖的", "30");
        // The controller is built directly so that it can be recreated. After recreation the
        // seller side still shows 卖的; switching to the buyer side must find exactly two children
        // in the container, the seller one hidden.
        ActivityController<MineMyIndentActivity_> controller =
                Robolectric.buildActivity(MineMyIndentActivity_.class, new Intent()).setup();
        rows(controller.get(), 0, "买的");
        controller.get().findViewById(R.id.sell).performClick();
        idle();
        rows(controller.get(), 1, "卖的");
        MineMyIndentActivity_ orders = controller.recreate().get();
        rows(orders, 1, "卖的");
        orders.findViewById(R.id.buyer).performClick();
        idle();
        ViewGroup lists = (ViewGroup) orders.findViewById(R.id.fl_container);
        assertEquals(2, lists.getChildCount());
        assertEquals(View.GONE, lists.getChildAt(1).getVisibility());
        rows(orders, 0, "买的");
    }

    @Test
    public void aSkillWhoseDetailsDidNotLoadIsNeitherChangedNorSaved() {
        // Offline before start, so the skill with id "1" never loads. Neither the wheel commit,
        // the category result nor publishing may change the category text or finish the screen.
        offline();
        MineEditSkillActivity_ edit = start(MineEditSkillActivity_.class, new Intent().putExtra("skillid", "1"));
        edit.findViewById(R.id.ll_service_type).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_commit).performClick();
        edit.findViewById(R.id.ll_category).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, 111,
                new Intent().putExtra("str", "健身教练").putExtra("typeId", "602"));
        type(edit, R.id.et_skill_name, "健身");
        type(edit, R.id.et_skill_content, "c");
        type(edit, R.id.et_price, "99");
        edit.findViewById(R.id.iv_publish).performClick();
        assertEquals("请选择", text(edit, R.id.tv_category));
        assertFalse(edit.isFinishing());
    }

    // ---- set-up and screen helpers ----

    /** The buyer (0) or seller (1) list once its rows bear these names. */
    private static ListView rows(Activity orders, int side, final String names) {
        // Picks child side of the container. An empty names string matches an adapter with no rows
        // but not a missing adapter; for example, two rows give "取消,保留".
        final ListView list = list(((ViewGroup) orders.findViewById(R.id.fl_container)).getChildAt(side), R.id.lv_indent);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                StringBuilder b = new StringBuilder();
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    b.append(i == 0 ? "" : ",").append(text(list.getAdapter().getView(i, null, list), R.id.tv_name));
                }
                return list.getAdapter() != null && b.toString().equals(names);
            }
        });
        return list;
    }

    /** Taps the status tab with the app cut off from the backend; returns once its request has failed. */
    private void tapOffline(View tab) {
        offline();
        tab.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends when the latest dialog is no longer showing, so it depends on the
                // tap having raised one; the backend is restored only afterwards.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        online();
    }

    /** Taps row i of the order list; returns the intent of the detail screen it starts. */
    private static Intent tapRow(Activity orders, ListView list, int i) {
        // Position and id are both passed as i. Only activities started for a result are picked
        // up, so a plain startActivity would not be seen here.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        return shadowOf(orders).getNextStartedActivityForResult().intent;
    }
}
