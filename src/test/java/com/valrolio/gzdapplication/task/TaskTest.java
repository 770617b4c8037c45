/*
 * Exercises the task screens under Robolectric. Covered are the search hall with paging and its
 * type, price and area filters, the advanced filter screen's result, and a task's detail with
 * profile, chat and applying. It also follows the publish form through to finding the task again.
 * Tests seed users and tasks through the backend, start activities from recorded intents, and hand
 * each child screen's result back to its parent before checking the parent. Search keys carry a
 * nanoTime suffix so that only this test's tasks match.
 */
package com.valrolio.gzdapplication.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valrolio.gzdapplication.AppTestCase;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.HxUserBean;
import com.valrolio.gzdapplication.ui.activity.chat.ChatActivity_;
import com.valrolio.gzdapplication.ui.activity.publish.PublishDateActivity_;
import com.valrolio.gzdapplication.ui.activity.publish.PublishTaskActivity_;
import com.valrolio.gzdapplication.ui.activity.publish.TaskCategoryActivity_;
import com.valrolio.gzdapplication.ui.activity.publish.TaskCategoryChildActivity_;
import com.valrolio.gzdapplication.ui.activity.task.ScreenActivity_;
import com.valrolio.gzdapplication.ui.activity.task.TaskActivity_;
import com.valrolio.gzdapplication.ui.activity.task.TaskDetailActivity_;
import com.valrolio.gzdapplication.ui.activity.user.UserDetailActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import kankan.wheel.widget.WheelView;

public class TaskTest extends AppTestCase {

    /**
     * Eleven tasks run from key-0 oldest to key-10 newest. The first page shows ten, the result
     * count reports all eleven, and the pull-up load appends key-0 at position 11, after the
     * header at 0.
     */
    @Test
    public void searchShowsPagesAndOpensATask() {
        String key = "搜" + System.nanoTime();
        String uid = publisher("101");
        for (int i = 0; i < 11; i++) {
            publishTask(uid, key + "-" + i, "101", "30");
        }
        TaskActivity_ hall = start(TaskActivity_.class, new Intent().putExtra("key", key).putExtra("flag", 0));
        ListView list = list(hall, R.id.list_view);
        waitFor(rowsUnderHeaders(list, 10));
        assertEquals("为您找到相关任务11条", text(hall, R.id.tv_search_result));
        pullUp(list);
        waitFor(rowsUnderHeaders(list, 11));
        assertEquals(key + "-0", title(list, 11));

        // Position 1 is the newest task, key-10, and the started detail's id is checked against
        // the backend.
        click(list, 1);
        Intent detail = nextStarted(hall);
        assertEquals(TaskDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(key + "-10", post("mission/detail", "id", detail.getStringExtra("id")).getJSONObject("mission")
                .getString("name"));
    }

    @Test
    public void filtersByTypePriceAndArea() throws Exception {
        shipCityDatabase();
        String key = "筛" + System.nanoTime();
        String guangzhou = publisher("101");
        String hangzhou = publisher("201");
        publishTask(guangzhou, key + "a", "101", "80");
        publishTask(guangzhou, key + "b", "201", "80");
        publishTask(hangzhou, key + "c", "201", "300");
        publishTask(hangzhou, key + "d", "201", "80");
        final TaskActivity_ hall = start(TaskActivity_.class, new Intent().putExtra("key", key).putExtra("flag", 0));
        ListView list = list(hall, R.id.list_view);
        waitFor(rowsUnderHeaders(list, 4));
        // The type popup is opened only after the hall holds its category list.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hall.categoryList != null;
            }
        });

        hall.findViewById(R.id.ll_type).performClick();
        View screen = latestPopup().getContentView();
        click((ListView) screen.findViewById(R.id.listView), 1); // 2nd top category
        click((ListView) screen.findViewById(R.id.subListView), 0); // its 1st child, 201
        waitFor(rowsUnderHeaders(list, 3));
        // The label must match the backend's first child of the second top category.
        JSONObject type = post("general/mission", "pid", "2").getJSONArray("mission").getJSONObject(0);
        assertEquals(type.getString("text"), text(hall, R.id.tv_type));

        hall.findViewById(R.id.ll_price).performClick();
        // Price entry 2 is the 51-100 band, as the label check shows.
        click((ListView) latestPopup().getContentView().findViewById(R.id.listView), 2);
        waitFor(rowsUnderHeaders(list, 2));
        assertEquals("51-100", text(hall, R.id.tv_price));

        hall.findViewById(R.id.ll_address).performClick();
        screen = latestPopup().getContentView();
        click((ListView) screen.findViewById(R.id.listView), 2); // 浙江省
        click((ListView) screen.findViewById(R.id.subListView), 0); // 杭州市
        waitFor(rowsUnderHeaders(list, 1));
        assertEquals("杭州市", text(hall, R.id.tv_address));
        assertEquals(key + "d", title(list, 1));
    }

    @Test
    public void screenReturnsTheExtraFilters() {
        // Night, woman and ranked map to time 2, sex 0 and rank 1, returned with result code 111.
        Activity screen = Robolectric.buildActivity(ScreenActivity_.class).setup().get();
        ((RadioButton) screen.findViewById(R.id.rb_time_night)).setChecked(true);
        ((RadioButton) screen.findViewById(R.id.rb_sex_woman)).setChecked(true);
        ((RadioButton) screen.findViewById(R.id.rb_ranked)).setChecked(true);
        screen.findViewById(R.id.tv_right).performClick();
        assertEquals(111, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("2", result.getStringExtra("time"));
        assertEquals("0", result.getStringExtra("sex"));
        assertEquals("1", result.getStringExtra("rank"));
    }

    @Test
    public void detailShowsTheTaskAndApplies() {
        String owner = publisher("101");
        String key = "详" + System.nanoTime();
        publishTask(owner, key, "101", "50");
        String id = post("mission/filter", "key", key, "page", "1").getJSONArray("mission").getJSONObject(0)
                .getString("id");
        // A second user applies first, so the screen shows one applicant; the test's own
        // application later raises the count to 2.
        post("mission/apply", "id", id, "uid", publisher("102"), "message", "我会");
        logInNewUser();

        final TaskDetailActivity_ detail = start(TaskDetailActivity_.class, new Intent().putExtra("id", id));
        waitFor(textIs(detail, R.id.tv_task_title, key));
        assertEquals("50/人", text(detail, R.id.tv_task_price));
        assertEquals("已有1人应邀", text(detail, R.id.tv_order_text));
        assertEquals(1, ((ListView) detail.findViewById(R.id.list_view)).getAdapter().getCount());

        detail.findViewById(R.id.rl_user).performClick();
        Intent user = nextStarted(detail);
        assertEquals(UserDetailActivity_.class.getName(), user.getComponent().getClassName());
        assertEquals(owner, user.getStringExtra("uid"));
        // The nickname shown on the detail is expected again on the profile and as the chat title.
        String nickname = text(detail, R.id.tv_name);
        Activity profile = start(UserDetailActivity_.class, user);
        waitFor(textIs(profile, R.id.tv_name, nickname));
        detail.findViewById(R.id.tv_chat).performClick();
        Intent chat = nextStarted(detail);
        assertEquals(ChatActivity_.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries the owner as a serializable user bean.
        assertEquals(owner, ((HxUserBean) chat.getSerializableExtra("userInfo")).userId);
        assertEquals(nickname, text(start(ChatActivity_.class, chat), R.id.tv_title));

        // The apply popup's left button submits the message; after the success popup, two seconds
        // of looper time let the screen finish.
        detail.findViewById(R.id.tv_right_button).performClick();
        View write = latestPopup().getContentView();
        ((TextView) write.findViewById(R.id.et_content)).setText("有经验");
        write.findViewById(R.id.left).performClick();
        waitFor(popupShows(R.id.toast_des, "应邀成功!"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(detail.isFinishing());
        assertEquals("2", post("mission/detail", "id", id).getJSONObject("mission").getString("apply"));
    }

    @Test
    public void chatBeforeTheDetailHasArrivedOpensNothing() {
        logInNewUser();
        offline();
        TaskDetailActivity_ detail = start(TaskDetailActivity_.class, new Intent().putExtra("id", "1"));
        waitFor(toastIs("网络连接失败，请检查网络"));
        detail.findViewById(R.id.tv_chat).performClick();
        assertNull(nextStarted(detail));
    }

    @Test
    public void publishedTaskIsFoundInTheList() throws Exception {
        logInNewUser();
        String name = "发" + System.nanoTime();
        PublishTaskActivity_ publish = Robolectric.buildActivity(PublishTaskActivity_.class).setup().get();
        type(publish, R.id.et_task_name, name);
        type(publish, R.id.et_address, "市图书馆");
        type(publish, R.id.et_price, "60");
        type(publish, R.id.et_desc, "整理图书");

        publish.findViewById(R.id.ll_people_num).performClick();
        View wheels = latestPopup().getContentView();
        ((WheelView) wheels.findViewById(R.id.wv_view)).setCurrentItem(1);
        wheels.findViewById(R.id.tv_commit).performClick();
        assertEquals("多人", text(publish, R.id.tv_people_num));

        publish.findViewById(R.id.ll_category).performClick();
        Intent toCategory = nextStarted(publish);
        final Activity category = start(TaskCategoryActivity_.class, toCategory);
        ListView tops = list(category, R.id.list_view);
        // Both category levels are waited to four rows; the pick is top 0, child 1, which must
        // match the backend's second child of pid 1.
        waitFor(rowsUnderHeaders(tops, 4));
        click(tops, 0);
        Intent toChild = nextStarted(category);
        assertEquals(TaskCategoryChildActivity_.class.getName(), toChild.getComponent().getClassName());
        Activity child = start(TaskCategoryChildActivity_.class, toChild);
        ListView sons = list(child, R.id.list_view);
        waitFor(rowsUnderHeaders(sons, 4));
        click(sons, 1);
        returnResult(category, toChild, child);
        returnResult(publish, toCategory, category);
        JSONObject type = post("general/mission", "pid", "1").getJSONArray("mission").getJSONObject(1);
        assertEquals(type.getString("text"), text(publish, R.id.tv_category));

        publish.findViewById(R.id.ll_date).performClick();
        Intent toDate = nextStarted(publish);
        Activity date = start(PublishDateActivity_.class, toDate);
        // With start and end both on their first entries, the screen refuses, as the toast shows;
        // moving the end date one year ahead lets it return.
        pick(date, R.id.ll_start_date, 0);
        pick(date, R.id.ll_end_date, 0);
        pick(date, R.id.ll_start_time, 0);
        pick(date, R.id.ll_end_time, 0);
        date.findViewById(R.id.tv_right).performClick();
        assertEquals("起始邀约时间不能大于截止邀约时间", latestToast());
        pick(date, R.id.ll_end_date, 1); // next year
        date.findViewById(R.id.tv_right).performClick();
        returnResult(publish, toDate, date);
        // The detail screen joins the dates with 至, while the form shows dates and times on two
        // lines.
        String period = text(date, R.id.tv_start_date) + " 至 " + text(date, R.id.tv_end_date);
        assertEquals(text(date, R.id.tv_start_date) + " - " + text(date, R.id.tv_end_date) + "\n"
                + text(date, R.id.tv_start_time) + " - " + text(date, R.id.tv_end_time), text(publish, R.id.tv_date));
        publish.findViewById(R.id.ll_date).performClick(); // reopened, it shows the chosen 00:mm again
        assertEquals(text(date, R.id.tv_start_time), nextStarted(publish).getStringExtra("startTimeStr"));

        publish.findViewById(R.id.ll_add_image).performClick();
        File picture = new File(publish.getCacheDir(), "album.png");
        writePicture(picture, 0x336699);
        // pickAndCrop must hand the crop screen the written picture's path.
        assertEquals(picture.getPath(), pickAndCrop(publish, picture).getIntent().getStringExtra("path"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return publish.images != null;
            }
        });

        // Publishing shows a success popup; after two seconds of looper time the form must be
        // finishing.
        publish.findViewById(R.id.tv_publish).performClick();
        waitFor(popupShows(R.id.toast_des, "恭喜您!任务发布成功"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(publish.isFinishing());

        TaskActivity_ hall = start(TaskActivity_.class, new Intent().putExtra("key", name).putExtra("flag", 0));
        ListView list = list(hall, R.id.list_view);
        waitFor(rowsUnderHeaders(list, 1));
        click(list, 1);
        TaskDetailActivity_ detail = start(TaskDetailActivity_.class, nextStarted(hall));
        waitFor(textIs(detail, R.id.tv_task_title, name));
        assertEquals(type.getString("text"), text(detail, R.id.tv_task_type));
        assertEquals(period, text(detail, R.id.tv_task_date));
        detail.findViewById(R.id.tv_right_button).performClick();
        // The publisher is still logged in, so applying to the task is refused.
        assertEquals("不能应邀自己的任务", latestToast());
    }

    @Test
    public void publishingWithoutATitleIsRefused() {
        logInNewUser();
        // Only the address is filled; the missing title is reported and the form stays open.
        Activity publish = Robolectric.buildActivity(PublishTaskActivity_.class).setup().get();
        type(publish, R.id.et_address, "市图书馆");
        publish.findViewById(R.id.tv_publish).performClick();
        assertEquals("请输入任务名称", latestToast());
        assertFalse(publish.isFinishing());
    }

    /** A registered user living in the given city; returns its uid. */
    private static String publisher(String city) {
        return uid(registerUser("location", city));
    }

    /** Opens a picker of the date screen, sets its first wheel (year from now, or hour) to item, confirms. */
    private static void pick(Activity date, int field, int item) {
        date.findViewById(field).performClick();
        View panel = latestPopup().getContentView();
        // The first wheel is found by layout position, the first child of the panel's second
        // child, so one call serves both date and time pickers; a change to that layout breaks
        // every pick call.
        WheelView first = (WheelView) ((ViewGroup) ((ViewGroup) panel).getChildAt(1)).getChildAt(0);
        first.setCurrentItem(item);
        panel.findViewById(R.id.tv_commit).performClick();
    }

    private static String title(ListView list, int position) {
        // Builds a fresh row for the position with no convertView and reads its title, so it does
        // not depend on which rows are on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_title)).getText()
                .toString();
    }
}
