/*
 * Drives the skill screens end to end under Robolectric against the backend that post calls reach.
 * Each test seeds users and skills through post calls, then builds MainActivity_ or a publish
 * screen. It clicks through popups and child screens and polls with waitFor until a list or a text
 * reflects the request. A screen started for a result is built by hand from its recorded intent,
 * and its result is fed back to the parent, innermost first. Seeded names carry a nanoTime prefix
 * so that shows() counts only this test's rows among whatever else the backend returns.
 */
package com.valrolio.gzdapplication.skill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valrolio.gzdapplication.AppTestCase;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.SkillItemBean;
import com.valrolio.gzdapplication.ui.activity.CropPhotoActivity_;
import com.valrolio.gzdapplication.ui.activity.MainActivity_;
import com.valrolio.gzdapplication.ui.activity.publish.OrderSkillActivity_;
import com.valrolio.gzdapplication.ui.activity.publish.PublishDateActivity_;
import com.valrolio.gzdapplication.ui.activity.publish.PublishDetailActivity_;
import com.valrolio.gzdapplication.ui.activity.publish.PublishSkillActivity_;
import com.valrolio.gzdapplication.ui.activity.publish.SkillCategoryActivity_;
import com.valrolio.gzdapplication.ui.activity.publish.SkillCategoryChildActivity_;
import com.valrolio.gzdapplication.ui.activity.task.ScreenActivity_;
import com.valrolio.gzdapplication.ui.activity.user.UserDetailActivity_;
import com.valrolio.gzdapplication.ui.fragment.FindFragment;
import com.valrolio.gzdapplication.ui.mine.activity.MineMyIndentActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import kankan.wheel.widget.WheelView;

/** Skills: the Find tab and its filters, a skill's detail and booking, publishing a skill. */
public class SkillsTest extends AppTestCase {

    /**
     * Five skills are created from oldest A to newest E, so the unfiltered list reads EDCBA. Each
     * filter then removes rows: type 601 drops A (501), price 0-50 drops B (150), 杭州市 keeps only D
     * and E whose sellers are in city 201, and the woman filter drops D.
     */
    @Test
    public void findTabFiltersByTypePriceAreaAndAdvancedScreen() {
        String man = seller("1", "101"), woman = seller("0", "201"), man2 = seller("1", "201");
        // A fresh prefix per run, so shows() ignores rows left by other tests or earlier runs.
        String k = "F" + System.nanoTime();
        skill(man, k + "A", "501", "30", "0");
        skill(woman, k + "B", "601", "150", "0");
        skill(man, k + "C", "601", "40", "0");
        skill(man2, k + "D", "601", "20", "0");
        skill(woman, k + "E", "601", "10", "0");
        shipCityDatabase();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.rb_find).performClick();
        final FindFragment find = findTab(main);
        View v = find.getView();
        // The first wait confirms the unfiltered load; the second waits until the fragment holds
        // its category list, before the type popup is opened.
        waitFor(shows(find, k, "EDCBA"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find.categoryList != null;
            }
        });

        v.findViewById(R.id.tv_type).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_bg).getVisibility()); // the shadow while a popup is open
        click(popupList(R.id.listView), 1);   // 生活技能
        click(popupList(R.id.subListView), 0); // 烹饪 (601)
        waitFor(shows(find, k, "EDCB"));
        assertEquals("烹饪", text(v, R.id.tv_type));
        assertEquals(View.GONE, v.findViewById(R.id.tv_bg).getVisibility());

        v.findViewById(R.id.tv_price).performClick();
        click(popupList(R.id.listView), 1);    // 0-50
        waitFor(shows(find, k, "EDC"));

        v.findViewById(R.id.tv_address).performClick();
        click(popupList(R.id.listView), 2);    // 浙江省
        click(popupList(R.id.subListView), 0); // 杭州市
        waitFor(shows(find, k, "ED"));
        assertEquals("杭州市", text(v, R.id.tv_address));

        v.findViewById(R.id.tv_screen).performClick();
        // The advanced screen is started for a result, so it is built here from the recorded
        // intent, and its result code and intent are handed back to the main activity by hand.
        IntentForResult screen = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScreenActivity_.class.getName(), screen.intent.getComponent().getClassName());
        Activity s = start(ScreenActivity_.class, screen.intent);
        ((RadioButton) s.findViewById(R.id.rb_sex_woman)).setChecked(true);
        s.findViewById(R.id.tv_right).performClick();
        shadowOf(main).receiveResult(screen.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        waitFor(shows(find, k, "E"));
        // Position 0 is the header, so position 1 is the first skill, E, and the detail intent
        // must carry that item's id as mid.
        click(listOf(find), 1);
        Intent detail = nextStarted(main);
        assertEquals(PublishDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(((SkillItemBean) listOf(find).getAdapter().getItem(1)).id, detail.getStringExtra("mid"));
    }

    /**
     * After one page has loaded, the price filter is applied while offline; the failed request
     * must clear the old row rather than leave it under the new filter.
     */
    @Test
    public void aFilterWhoseRequestFailsLeavesNoStaleRows() {
        String k = "N" + System.nanoTime();
        skill(seller("1", "101"), k + "A", "501", "30", "0");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.rb_find).performClick();
        FindFragment find = findTab(main);
        waitFor(shows(find, k, "A"));
        offline();
        find.getView().findViewById(R.id.tv_price).performClick();
        click(popupList(R.id.listView), 1);
        waitFor(toastIs("网络连接失败，请检查网络"));
        assertEquals(1, listOf(find).getCount()); // the header alone
    }

    /**
     * The profile lists the skills newest first, so row 0 is the pictured skill. Passing that row
     * back as convertView for row 1 checks that the adapter clears the image instead of keeping
     * the recycled one.
     */
    @Test
    public void aProfileRowReusedForASkillWithoutPictureShowsNoPicture() {
        String uid = seller("1", "101");
        skill(uid, "无图", "501", "30", "0");
        post("technology/release", "uid", uid, "name", "有图", "type", "501", "content", "c", "image", "p.png",
                "service", "[{\"way\":\"1\",\"price\":\"30\",\"unit\":\"0\",\"free\":\"-1\"}]");
        Activity profile = start(UserDetailActivity_.class, new Intent().putExtra("uid", uid));
        // The skills list sits in the first page of the profile's view pager.
        ListView skills = list(((ViewGroup) profile.findViewById(R.id.view_pager)).getChildAt(0), R.id.list_view);
        waitFor(rows(skills, 2));
        View row = skills.getAdapter().getView(0, null, skills); // 有图, the newest
        ImageView picture = (ImageView) row.findViewById(R.id.iv_image);
        assertNotNull(picture.getDrawable());
        skills.getAdapter().getView(1, row, skills);
        assertNull(picture.getDrawable());
    }

    /**
     * One skill of type 601 plus eleven of type 501, from A oldest to K newest. The entry's filter
     * must leave Z out, and a page of ten leaves A for the second load.
     */
    @Test
    public void homeSkillEntryOpensFindTabFilteredByItsTypeAndPaged() {
        String man = seller("1", "101");
        String k = "H" + System.nanoTime();
        skill(man, k + "Z", "601", "10", "0");
        for (char c = 'A'; c <= 'K'; c++) {
            skill(man, k + c, "501", "30", "0");
        }
        final MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Waits for the home entry's label so the click below acts on loaded data.
        waitFor(textIs(main, R.id.tv_ablity1, "平面设计"));
        main.findViewById(R.id.ablity_top1).performClick();
        FindFragment find = findTab(main);
        waitFor(shows(find, k, "KJIHGFEDCB")); // ten a page, newest first
        assertEquals("平面设计", ((TextView) find.getView().findViewById(R.id.tv_type)).getText().toString());
        pullUp(listOf(find));
        waitFor(shows(find, k, "KJIHGFEDCBA")); // the next page is appended
    }

    /**
     * Goes through the refusals on the way: booking one's own skill, committing without a date,
     * then without an address. Only then is a real order placed and checked through both backend
     * order lists.
     */
    @Test
    public void skillDetailIsBookedIntoAnOrderBuyerAndSellerSee() {
        String sellerPhone = registerUser();
        String seller = uid(sellerPhone);
        String name = "B" + System.nanoTime();
        skill(seller, name, "502", "100", "2"); // 100 元/小时
        // The seller is new, so the first skill in its own list is the one just published; that id
        // is what the detail screen takes as mid.
        String id = post("technology/mine", "uid", seller, "page", "1", "size", "10")
                .getJSONArray("technology").getJSONObject(0).getString("id");
        Intent detailIntent = new Intent().putExtra("mid", id);

        logIn(sellerPhone);
        final PublishDetailActivity_ own = start(PublishDetailActivity_.class, detailIntent);
        waitFor(textIs(own, R.id.tv_skill_title, name));
        own.findViewById(R.id.ll_commit).performClick();
        assertEquals("不能预约自己", latestToast());

        // Logging in a second user switches the session, so the same detail intent now books as a
        // buyer.
        String buyer = logInNewUser();
        PublishDetailActivity_ detail = start(PublishDetailActivity_.class, detailIntent);
        waitFor(textIs(detail, R.id.tv_skill_title, name));
        assertEquals("约见", text(detail, R.id.tv_skill_service));
        detail.findViewById(R.id.ll_commit).performClick();
        Intent orderIntent = nextStarted(detail);
        assertEquals(OrderSkillActivity_.class.getName(), orderIntent.getComponent().getClassName());
        final OrderSkillActivity_ order = start(OrderSkillActivity_.class, orderIntent);
        order.findViewById(R.id.tv_commit).performClick();
        assertEquals("请选择邀约日期", latestToast());

        order.findViewById(R.id.rl_date).performClick();
        IntentForResult pick = shadowOf(order).getNextStartedActivityForResult();
        Activity date = start(PublishDateActivity_.class, pick.intent);
        // Both dates stay at the first entry and the time wheels pick items 0 and 3, so the
        // booking spans three hours: 3 × 100 gives the 300.00 checked below.
        date.findViewById(R.id.ll_start_date).performClick();
        popupClick(-1, 0);
        date.findViewById(R.id.ll_end_date).performClick();
        popupClick(-1, 0);
        date.findViewById(R.id.ll_start_time).performClick();
        popupClick(R.id.start_time, 0);
        date.findViewById(R.id.ll_end_time).performClick();
        popupClick(R.id.start_time, 3);
        date.findViewById(R.id.tv_right).performClick();
        // The date screen's result goes back to the order screen, which recomputes the total from
        // it.
        returnResult(order, pick.intent, date);
        waitFor(textIs(order, R.id.tv_total_price, "300.00")); // 3 hours at 100
        order.findViewById(R.id.rl_date).performClick(); // reopened, the picker shows the chosen times
        // Start-time item 0 is hour 00, so the start time string passed to the reopened picker
        // begins with 00:.
        assertTrue(shadowOf(order).getNextStartedActivityForResult().intent.getStringExtra("startTimeStr").startsWith("00:"));

        order.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入邀约地点", latestToast());
        type(order, R.id.et_address, "天河路1号");
        order.findViewById(R.id.tv_commit).performClick();
        // Placing the order completes asynchronously; the wait ends when the success popup with
        // its right button is showing.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                PopupWindow p = latestPopup();
                return p != null && p.isShowing() && p.getContentView().findViewById(R.id.right) != null;
            }
        });
        latestPopup().getContentView().findViewById(R.id.right).performClick(); // 查看订单
        assertEquals(MineMyIndentActivity_.class.getName(), nextStarted(order).getComponent().getClassName());
        // Following the order link also finishes the order screen.
        assertTrue(order.isFinishing());
        JSONArray bought = post("orders/buylist", "uid", buyer, "type", "0", "page", "0", "size", "10").getJSONArray("order");
        JSONArray sold = post("orders/sellist", "uid", seller, "type", "0", "page", "0", "size", "10").getJSONArray("order");
        assertEquals(name, bought.getJSONObject(0).getString("name"));
        assertEquals(name, sold.getJSONObject(0).getString("name"));
        // A fresh seller has sold exactly one order, the one placed here.
        assertEquals(1, sold.size());
    }

    /**
     * Walks the publish form's validation, the two-level category pick, an album picture with crop
     * and two services, then looks for the result on the Find tab.
     */
    @Test
    public void publishedSkillWithCategoryServicesAndPictureIsFoundInFindTab() throws Exception {
        logInNewUser();
        String name = "P" + System.nanoTime();
        final PublishSkillActivity_ p = Robolectric.buildActivity(PublishSkillActivity_.class).setup().get();
        // The form starts with one service row, which cannot be removed.
        p.findViewById(R.id.tv_delect_service).performClick();
        assertEquals("至少填写一个服务方式！不能删除了 亲", latestToast());
        type(p, R.id.et_skill_name, name);
        type(p, R.id.et_skill_desc, "家常菜上门");

        p.findViewById(R.id.ll_category).performClick();
        IntentForResult top = shadowOf(p).getNextStartedActivityForResult();
        Activity cat = start(SkillCategoryActivity_.class, top.intent);
        click(loadedList(cat), 1); // 生活技能
        IntentForResult sub = shadowOf(cat).getNextStartedActivityForResult();
        assertEquals(SkillCategoryChildActivity_.class.getName(), sub.intent.getComponent().getClassName());
        Activity child = start(SkillCategoryChildActivity_.class, sub.intent);
        click(loadedList(child), 0); // 烹饪
        // Results return innermost first: the child list goes to the category screen, then the
        // category screen goes to the publish form.
        returnResult(cat, sub.intent, child);
        returnResult(p, top.intent, cat);
        assertEquals("烹饪", text(p, R.id.tv_category));

        p.findViewById(R.id.ll_right).performClick();
        sheetItem(2).performClick(); // 从相册选取
        // The album pick is answered with a file URI to a freshly written picture. The form then
        // starts the crop screen, whose result carries the file path, and the wait polls until the
        // form holds images.
        IntentForResult gallery = shadowOf(p).getNextStartedActivityForResult();
        File png = new File(p.getCacheDir(), "skill.png");
        writePicture(png, 0x336699);
        shadowOf(p).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        IntentForResult crop = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(CropPhotoActivity_.class.getName(), crop.intent.getComponent().getClassName());
        shadowOf(p).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("path", png.getPath()));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return p.images != null;
            }
        });

        ViewGroup rows = (ViewGroup) p.findViewById(R.id.ll_container);
        // Row 0 becomes 约见 at 80. A second row is added as 约谈 with its price left empty, so the
        // first commit must be refused.
        rows.getChildAt(0).findViewById(R.id.ll_service_type).performClick();
        popupClick(R.id.wv_view, 1); // 约见
        ((TextView) rows.getChildAt(0).findViewById(R.id.et_price)).setText("80");
        p.findViewById(R.id.tv_add_service).performClick();
        rows.getChildAt(1).findViewById(R.id.ll_service_type).performClick();
        popupClick(R.id.wv_view, 0); // 约谈, and no price yet
        p.findViewById(R.id.ll_commit).performClick();
        assertEquals("请填写服务价格", latestToast());
        ((TextView) rows.getChildAt(1).findViewById(R.id.et_price)).setText("200");
        p.findViewById(R.id.ll_commit).performClick();
        // Advancing the looper inside each poll moves delayed tasks forward every round; the wait
        // ends once the form is finishing.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the message closes itself
                return p.isFinishing();
            }
        });

        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.rb_find).performClick();
        FindFragment find = findTab(main);
        waitFor(shows(find, name, ""));
        SkillItemBean row = (SkillItemBean) listOf(find).getAdapter().getItem(1); // newest, below the header
        // The row shows the first service's price and unit, 80元/单, not the 200 of the second row.
        assertEquals(name + " 烹饪 80元/单", row.name + " " + row.type + " " + row.price);
    }

    // ---- helpers ----

    /** A user on the backend with a gender and a city; returns its uid. */
    private static String seller(String gender, String city) {
        return uid(registerUser("gender", gender, "location", city));
    }

    /** Publishes a skill with one service (way 约见, free any time). */
    private static void skill(String uid, String name, String type, String price, String unit) {
        // Every seeded skill has no image and its own name as content. The service JSON is built
        // by concatenation, so price and unit must not contain quotes.
        post("technology/release", "uid", uid, "name", name, "type", type, "content", name, "image", "",
                "service", "[{\"way\":\"1\",\"price\":\"" + price + "\",\"unit\":\"" + unit + "\",\"free\":\"-1\"}]");
    }

    /** True when the Find list's skills named prefix+X are exactly the given X letters, in order. */
    private static Callable<Boolean> shows(final FindFragment find, final String prefix, final String letters) {
        // Walks every adapter item, skipping the header and any skill without the prefix, and
        // joins the name suffixes in list order. A null adapter yields false, so the wait keeps
        // polling. For example, rows FxE then FxA with prefix Fx give "EA".
        return new Callable<Boolean>() {
            public Boolean call() {
                ListAdapter adapter = listOf(find).getAdapter();
                StringBuilder seen = new StringBuilder();
                for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                    Object item = adapter.getItem(i);
                    if (item instanceof SkillItemBean && ((SkillItemBean) item).name.startsWith(prefix)) {
                        seen.append(((SkillItemBean) item).name.substring(prefix.length()));
                    }
                }
                return adapter != null && seen.toString().equals(letters);
            }
        };
    }

    /** The Find tab, once the main screen has shown it. */
    private static FindFragment findTab(MainActivity_ main) {
        // Idles first so pending work from the tab click has run before the fragment is looked up
        // in fl_container.
        idle();
        return (FindFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    private static ListView listOf(Fragment find) {
        // The lookup is scoped to the fragment's own view, since list_view is an id used on other
        // screens too.
        return list(find.getView(), R.id.list_view);
    }

    /** The category screen's list once its rows have arrived. */
    private static ListView loadedList(Activity a) {
        // Waits for at least one row, since clicking a position on an empty adapter would miss.
        final ListView list = list(a, R.id.list_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        return list;
    }

    private static ListView popupList(int id) {
        // Reads from the most recently shown popup, so callers must open the popup first; listView
        // and subListView are the two levels of the type, price and area popups.
        return (ListView) latestPopup().getContentView().findViewById(id);
    }

    /** Turns the wheel (if any) of the latest wheel popup to an item and confirms. */
    private static void popupClick(int wheel, int item) {
        View content = latestPopup().getContentView();
        // -1 means there is no wheel to turn, as with the date pickers, and only the confirm
        // button is clicked.
        if (wheel != -1) {
            ((WheelView) content.findViewById(wheel)).setCurrentItem(item);
        }
        content.findViewById(R.id.tv_commit).performClick();
    }
}
