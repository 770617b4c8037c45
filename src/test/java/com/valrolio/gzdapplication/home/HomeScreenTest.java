/*
 * Exercises the home tab of the main screen and the category and search screens it leads to, using
 * data the tests publish to the server. Home lists carry a header at row 0, so the helpers shift
 * by one: row(list, 1) is the first skill, and hasRows(list, n) waits for n items plus the header.
 * Clicks are checked by the intent they start, with assertStarted comparing named extras as text.
 * openMain and shownTab come from MainScreenTest.
 */
package com.valrolio.gzdapplication.home;

import static com.valrolio.gzdapplication.home.MainScreenTest.openMain;
import static com.valrolio.gzdapplication.home.MainScreenTest.shownTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valrolio.gzdapplication.AppTestCase;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.ChildCategory;
import com.valrolio.gzdapplication.bean.SkillItemBean;
import com.valrolio.gzdapplication.ui.activity.MainActivity_;
import com.valrolio.gzdapplication.ui.activity.home.BannerDetailsActivity_;
import com.valrolio.gzdapplication.ui.activity.home.CategoryActivity_;
import com.valrolio.gzdapplication.ui.activity.home.SearchActivity_;
import com.valrolio.gzdapplication.ui.activity.publish.PublishDetailActivity_;
import com.valrolio.gzdapplication.ui.activity.task.TaskActivity_;
import com.valrolio.gzdapplication.ui.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

public class HomeScreenTest extends AppTestCase {

    /**
     * Publishes a skill of the given type code with no image and a single service priced 50.
     */
    static void publishSkill(String uid, String name, String type) {
        post("technology/release", "uid", uid, "name", name, "type", type, "content", "介绍", "image", "",
                "service", "[{\"way\":\"0\",\"price\":\"50\",\"unit\":\"0\",\"free\":\"-1\"}]");
    }

    /** Row i of a list whose row 0 is a header. */
    static SkillItemBean row(ListView list, int i) {
        return (SkillItemBean) list.getItemAtPosition(i);
    }

    /**
     * The adapter is null until the first reply arrives. rows + 1 counts the header, so
     * hasRows(list, 0) waits for the header alone.
     */
    static Callable<Boolean> hasRows(final ListView list, final int rows) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getCount() >= rows + 1;
            }
        };
    }

    static void assertStarted(Activity from, Class<?> screen, String... extras) {
        Intent intent = nextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Extras come in name, value pairs. Values are compared through String.valueOf, so an int
        // extra matches its digits and an absent extra reads as "null".
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i + 1], String.valueOf(intent.getExtras().get(extras[i])));
        }
    }

    @Test
    public void homeTabIsFilledFromTheServerAndOpensWhatItShows() {
        String uid = logInNewUser();
        // The user's own skill, with a name unique to this user, makes the hot list non-empty and
        // easy to find.
        publishSkill(uid, "技能" + uid, "501");
        MainActivity_ main = openMain();
        ListView list = list(shownTab(main), R.id.list_view);
        waitFor(hasRows(list, 1));
        JSONArray hot = post("main/technology", "uid", uid, "page", "1", "size", "10", "type", "2")
                .getJSONArray("technology");
        assertTrue(hot.toJSONString().contains("技能" + uid));
        // The list is the header plus the server's hot list, in the same order.
        assertEquals(hot.size() + 1, list.getCount());
        for (int i = 0; i < hot.size(); i++) {
            assertEquals(hot.getJSONObject(i).getString("id"), row(list, i + 1).id);
        }

        View header = list.getAdapter().getView(0, null, list);
        ViewPager banners = (ViewPager) header.findViewById(R.id.view_pager);
        ViewPager tasks = (ViewPager) header.findViewById(R.id.view_pager_task);
        // Three banners with three indicator dots, and two task pages with two dots.
        assertEquals(3, banners.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) header.findViewById(R.id.ll_indicator)).getChildCount());
        assertEquals(2, tasks.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) header.findViewById(R.id.ll_taskindicator)).getChildCount());
        assertEquals("维修安装", text(header, R.id.tv_life4));
        assertEquals("更多", text(header, R.id.tv_life6));
        assertEquals("乐器", text(header, R.id.tv_ablity8));

        banners.getChildAt(0).performClick();
        Intent banner = nextStarted(main);
        Activity details = start(BannerDetailsActivity_.class, banner);
        assertEquals("欢迎使用", text(details.getWindow().getDecorView(), R.id.tv_title));
        // Cell 1 of the first task page opens the task list with tp1 102.
        click((AdapterView<?>) tasks.getChildAt(0).findViewById(R.id.gid_task), 1);
        assertStarted(main, TaskActivity_.class, "tp1", "102", "name", "跑腿代办");
        header.findViewById(R.id.life_down1).performClick();
        assertStarted(main, TaskActivity_.class, "tp1", "104", "name", "维修安装");
        header.findViewById(R.id.life_down3).performClick();
        // This entry starts the task list with an empty tp1 and name.
        assertStarted(main, TaskActivity_.class, "tp1", "", "name", "");

        // Row 0 is the header, so clicking it starts nothing.
        click(list, 0);
        assertNull(nextStarted(main));
        click(list, 1);
        assertStarted(main, PublishDetailActivity_.class, "mid", hot.getJSONObject(0).getString("id"));
    }

    @Test
    public void bannerTurnsOnlyWithItsDataAndTheScreenAndARefreshLeavesNoStaleRows() {
        publishSkill(newUser(), "热门", "501");
        // Offline from the start, so the first load fails with the network toast and the banner
        // has no data.
        offline();
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        HomeFragment home = (HomeFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.fl_container);
        waitFor(toastIs("网络连接失败，请检查网络"));
        View banners = ReflectionHelpers.getField(home, "bannerViewPager");
        // A touch down and up on the empty banner, then four seconds of looper time; the test
        // passes only if this runs without throwing.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            banners.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        online();
        ListView list = list(home.getView(), R.id.list_view);
        pullDown(list);
        waitFor(hasRows(list, 1));
        // With data loaded, the handler holds a pending message 0 that turns the banner.
        assertTrue(home.handler.hasMessages(0));
        offline();
        pullDown(list);
        assertEquals(1, list.getCount()); // the header alone, at once, before the reply
        waitFor(refreshed(list));
        // Destroying the screen must remove that pending turn.
        controller.pause().stop().destroy();
        assertFalse(home.handler.hasMessages(0));
    }

    @Test
    public void newestSkillsPageByPullingUp() {
        String uid = logInNewUser();
        // Eleven skills of one type: one more than the first page holds.
        for (int i = 1; i <= 11; i++) {
            publishSkill(uid, i + "-" + uid, "601");
        }
        final MainActivity_ main = openMain();
        final ListView list = list(shownTab(main), R.id.list_view);
        waitFor(hasRows(list, 1));
        final TextView label = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.ll_new_tv);
        ((View) label.getParent()).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return label.getCurrentTextColor() == main.getResources().getColor(R.color.green4);
            }
        });
        // 11 = header + 10 skills, newest first.
        assertEquals(11, list.getCount());
        assertEquals("11-" + uid, row(list, 1).name);

        pullUp(list);
        // After the pull-up, row 11 (the 11th skill) is the oldest one published here.
        waitFor(hasRows(list, 11));
        assertEquals("1-" + uid, row(list, 11).name);
    }

    @Test
    public void professionalSkillOpensTheFindTabFilteredByItsType() {
        String uid = logInNewUser();
        publishSkill(uid, "设计" + uid, "501");
        publishSkill(uid, "开发" + uid, "502");
        MainActivity_ main = openMain();
        ListView home = list(shownTab(main), R.id.list_view);
        waitFor(hasRows(home, 1));
        // The first professional entry switches the main screen to the find tab, filtered by that
        // entry's type.
        home.getAdapter().getView(0, null, home).findViewById(R.id.ablity_top1).performClick();

        View find = shownTab(main);
        assertEquals("平面设计", text(find, R.id.tv_type));
        ListView list = list(find, R.id.list_view);
        waitFor(hasRows(list, 1));
        assertEquals("设计" + uid, row(list, 1).name);
        // Every row of the filtered list has that type, so the skill published with type 502 is
        // left out.
        for (int i = 1; i < list.getCount(); i++) {
            assertEquals("平面设计", row(list, i).type);
        }
    }

    @Test
    public void aCategoryOpensItsTaskList() {
        MainActivity_ main = openMain();
        shownTab(main).findViewById(R.id.category).performClick();
        CategoryActivity_ screen = start(CategoryActivity_.class, nextStarted(main));
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        waitFor(hasRows(list, 0));
        // The flattened list puts each parent before its children, so the second parent sits at 1
        // + the first parent's number of children.
        JSONArray tree = post("general/mission").getJSONArray("mission");
        assertEquals(tree.getJSONObject(0).getString("text"), ((ChildCategory) list.getItemAtPosition(0)).text);
        assertEquals(tree.getJSONObject(1).getString("text"),
                ((ChildCategory) list.getItemAtPosition(1 + tree.getJSONObject(0).getJSONArray("son").size())).text);

        // A parent row opens nothing and keeps the screen. A child row starts the task list with
        // its id as tp1 and finishes the screen.
        click(list, 0);
        assertNull(nextStarted(screen));
        assertFalse(screen.isFinishing());
        click(list, 1);
        assertStarted(screen, TaskActivity_.class, "tp1", ((ChildCategory) list.getItemAtPosition(1)).id);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void searchOpensTheTaskListAndKeepsTheNewestFiveKeys() throws Exception {
        MainActivity_ main = openMain();
        shownTab(main).findViewById(R.id.l_3).performClick();
        Intent intent = nextStarted(main);
        SearchActivity_ search = start(SearchActivity_.class, intent);
        // An empty search is refused with a toast and starts nothing.
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入搜索内容", latestToast());
        assertNull(nextStarted(search));
        assertFalse(search.isFinishing());

        for (int i = 1; i <= 6; i++) {
            // Each search starts a fresh screen from the same intent and types a key with spaces
            // around it; the key sent is trimmed.
            search = start(SearchActivity_.class, intent);
            ((TextView) search.findViewById(R.id.et_search)).setText(" 保洁" + i + " ");
            search.findViewById(R.id.btn_search).performClick();
            assertStarted(search, TaskActivity_.class, "key", "保洁" + i, "flag", "0");
            assertTrue(search.isFinishing());
            // A short pause between searches, so each key is stored at a later moment than the one
            // before.
            Thread.sleep(2);
        }
        search = start(SearchActivity_.class, intent);
        ListView list = (ListView) search.findViewById(R.id.list_view);
        // Five keys newest first, 保洁6 down to 保洁2, then a sixth row after them; the oldest key,
        // 保洁1, is gone.
        assertEquals(6, list.getCount());
        assertEquals("保洁6", list.getItemAtPosition(0));
        assertEquals("保洁2", list.getItemAtPosition(4));
        click(list, 1);
        assertStarted(search, TaskActivity_.class, "key", "保洁5", "flag", "0");

        search = start(SearchActivity_.class, intent);
        list = (ListView) search.findViewById(R.id.list_view);
        // Tapping that last row leaves a single row and keeps the screen open.
        click(list, 5);
        assertEquals(1, list.getCount());
        assertFalse(search.isFinishing());
    }
}
