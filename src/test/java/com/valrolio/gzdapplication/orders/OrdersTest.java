package com.valrolio.gzdapplication.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.valrolio.gzdapplication.AppTestCase;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.ui.activity.MainActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineIndentDetail2Activity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineIndentDetailRight2Activity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineMyIndentActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

public class OrdersTest extends AppTestCase {

    @Test
    public void myOrdersAreListedByStatusTabAndPaged() {
        String me = logInNewUser(), other = newUser();
        for (int i = 1; i <= 11; i++) {
            book(other, me, "技能" + i, "10");
        }
        post("orders/sellagree", "id", book(other, me, "在办", "20"));
        book(me, other, "我卖的", "30");
        MainActivity_ main = build(MainActivity_.class, new Intent());
        main.findViewById(R.id.rb_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_my_indent).performClick();
        MineMyIndentActivity_ orders = build(MineMyIndentActivity_.class, nextStarted(main));
        ListView buyer = rows(orders, 0, "技能11,技能10,技能9,技能8,技能7,技能6,技能5,技能4,技能3,技能2");
        View row = buyer.getAdapter().getView(0, null, buyer);
        assertEquals("愿付酬金: 10.00 待接单 邀约日期: 2025-01-01 邀约时间: 09:00-10:00",
                text(row, R.id.tv_price) + " " + text(row, R.id.tv_statue) + " " + text(row, R.id.tv_date) + " "
                        + text(row, R.id.tv_time));
        dragUp(orders, 0);
        rows(orders, 0, "技能11,技能10,技能9,技能8,技能7,技能6,技能5,技能4,技能3,技能2,技能1");
        // After paging one tab, another opens on its first page.
        orders.findViewById(R.id.rl_2).performClick();
        buyer = rows(orders, 0, "在办");
        assertEquals(Color.parseColor("#7ECFAF"), ((TextView) orders.findViewById(R.id.tv_2)).getCurrentTextColor());
        buyer.performItemClick(buyer.getAdapter().getView(0, null, buyer), 0, 0);
        Intent detail = shadowOf(orders).getNextStartedActivityForResult().intent;
        assertEquals(MineIndentDetail2Activity_.class.getName(), detail.getComponent().getClassName());

        // Seller side: tapping the tab already shown must not block the other tabs.
        orders.findViewById(R.id.sell).performClick();
        rows(orders, 1, "我卖的");
        ViewGroup sell = (ViewGroup) ((ViewGroup) orders.findViewById(R.id.fl_container)).getChildAt(1);
        sell.findViewById(R.id.rl_1).performClick();
        sell.findViewById(R.id.rl_4).performClick();
        rows(orders, 1, "");
        sell.findViewById(R.id.rl_1).performClick();
        ListView seller = rows(orders, 1, "我卖的");
        seller.performItemClick(seller.getAdapter().getView(0, null, seller), 0, 0);
        assertEquals("我卖的", order(shadowOf(orders).getNextStartedActivityForResult().intent).getString("name"));
    }

    @Test
    public void anInvitationOpensTheOrdersInService() {
        String me = logInNewUser(), other = newUser();
        post("orders/sellagree", "id", book(other, me, "邀请", "20"));
        MineMyIndentActivity_ orders = build(MineMyIndentActivity_.class, new Intent().putExtra("type", 1));
        rows(orders, 0, "邀请");
        assertEquals(Color.parseColor("#7ECFAF"), ((TextView) orders.findViewById(R.id.tv_2)).getCurrentTextColor());
        assertEquals(Color.parseColor("#ABABAB"), ((TextView) orders.findViewById(R.id.tv_1)).getCurrentTextColor());
    }

    // ---- set-up and screen helpers ----

    /** A registered user who is not logged in on the device; returns its uid. */
    private static String newUser() {
        return post("account/login", "mobile", registerUser(), "passwd", "123456").getJSONObject("user").getString("id");
    }

    /** buyer books a new skill of seller: a new order; returns its id. */
    private static String book(String seller, String buyer, String name, String price) {
        post("technology/release", "uid", seller, "name", name, "type", "501", "content", "c", "image", "",
                "service", "[{\"price\":\"" + price + "\",\"unit\":\"0\",\"way\":\"0\",\"free\":\"-1\"}]");
        post("technology/reserve", "uid", buyer, "id", first(post("technology/mine", "uid", seller, "page", "1",
                "size", "10"), "technology"), "address", "北京", "startdate", "20250101", "enddate", "20250101",
                "starttime", "0900", "endtime", "1000");
        return first(post("orders/buylist", "uid", buyer, "page", "0", "size", "10", "type", "0"), "order");
    }

    private static String first(JSONObject reply, String key) {
        return reply.getJSONArray(key).getJSONObject(0).getString("id");
    }

    private static JSONObject order(Intent intent) {
        return (JSONObject) com.alibaba.fastjson.JSON.toJSON(intent.getSerializableExtra("indentitem"));
    }

    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static PullToRefreshListView listView(Activity orders, int side) {
        ViewGroup container = (ViewGroup) orders.findViewById(R.id.fl_container);
        return (PullToRefreshListView) container.getChildAt(side).findViewById(R.id.lv_indent);
    }

    /** The buyer (0) or seller (1) list once its rows bear these names. */
    private static ListView rows(Activity orders, int side, final String names) {
        final ListView list = listView(orders, side).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                StringBuilder b = new StringBuilder();
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    b.append(i == 0 ? "" : ",").append(text(list.getAdapter().getView(i, null, list), R.id.tv_name));
                }
                System.err.println("DBG rows " + b);
                return list.getAdapter() != null && b.toString().equals(names);
            }
        });
        return list;
    }

    /** An upward drag at the end of the list: the pull-to-refresh view asks for the next page. */
    private static void dragUp(Activity orders, int side) {
        PullToRefreshListView view = listView(orders, side);
        ListView list = view.getRefreshableView();
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        System.err.println("DBG h=" + view.getHeight() + " lh=" + list.getHeight() + " cc=" + list.getChildCount() + " last=" + list.getLastVisiblePosition());
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_UP, 20}}) {
            MotionEvent ev = MotionEvent.obtain(t, t, e[0], 100, e[1], 0);
            view.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }
}
