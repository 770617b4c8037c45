package com.valrolio.gzdapplication.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.valrolio.gzdapplication.AppTestCase;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.HxUserBean;
import com.valrolio.gzdapplication.ui.activity.CropPhotoActivity_;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import kankan.wheel.widget.WheelView;

public class TaskTest extends AppTestCase {

    @Test
    public void searchShowsPagesAndOpensATask() {
        String key = "搜" + System.nanoTime();
        String uid = publisher("101");
        for (int i = 0; i < 11; i++) {
            task(uid, key + "-" + i, "101", "30");
        }
        TaskActivity_ hall = Robolectric.buildActivity(TaskActivity_.class,
                new Intent().putExtra("key", key).putExtra("flag", 0)).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) hall.findViewById(R.id.list_view);
        ListView list = pull.getRefreshableView();
        waitFor(rows(list, 10));
        assertEquals("为您找到相关任务11条", text(hall, R.id.tv_search_result));
        pullUp(pull);
        waitFor(rows(list, 11));
        assertEquals(key + "-0", title(list, 11));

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
        task(guangzhou, key + "a", "101", "80");
        task(guangzhou, key + "b", "201", "80");
        task(hangzhou, key + "c", "201", "300");
        task(hangzhou, key + "d", "201", "80");
        final TaskActivity_ hall = Robolectric.buildActivity(TaskActivity_.class,
                new Intent().putExtra("key", key).putExtra("flag", 0)).setup().get();
        ListView list = ((PullToRefreshListView) hall.findViewById(R.id.list_view)).getRefreshableView();
        waitFor(rows(list, 4));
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
        waitFor(rows(list, 3));
        JSONObject type = post("general/mission", "pid", "2").getJSONArray("mission").getJSONObject(0);
        assertEquals(type.getString("text"), text(hall, R.id.tv_type));

        hall.findViewById(R.id.ll_price).performClick();
        click((ListView) latestPopup().getContentView().findViewById(R.id.listView), 2);
        waitFor(rows(list, 2));
        assertEquals("51-100", text(hall, R.id.tv_price));

        hall.findViewById(R.id.ll_address).performClick();
        screen = latestPopup().getContentView();
        click((ListView) screen.findViewById(R.id.listView), 2); // 浙江省
        click((ListView) screen.findViewById(R.id.subListView), 0); // 杭州市
        waitFor(rows(list, 1));
        assertEquals("杭州市", text(hall, R.id.tv_address));
        assertEquals(key + "d", title(list, 1));
    }

    @Test
    public void screenReturnsTheExtraFilters() {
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
        task(owner, key, "101", "50");
        String id = post("mission/filter", "key", key, "page", "1").getJSONArray("mission").getJSONObject(0)
                .getString("id");
        post("mission/apply", "id", id, "uid", publisher("102"), "message", "我会");
        logInNewUser();

        final TaskDetailActivity_ detail = Robolectric.buildActivity(TaskDetailActivity_.class,
                new Intent().putExtra("id", id)).setup().get();
        waitFor(shows(detail, R.id.tv_task_title, key));
        assertEquals("50/人", text(detail, R.id.tv_task_price));
        assertEquals("已有1人应邀", text(detail, R.id.tv_order_text));
        assertEquals(1, ((ListView) detail.findViewById(R.id.list_view)).getAdapter().getCount());

        detail.findViewById(R.id.rl_user).performClick();
        Intent user = nextStarted(detail);
        assertEquals(UserDetailActivity_.class.getName(), user.getComponent().getClassName());
        assertEquals(owner, user.getStringExtra("uid"));
        String nickname = text(detail, R.id.tv_name);
        Activity profile = Robolectric.buildActivity(UserDetailActivity_.class, user).setup().get();
        waitFor(shows(profile, R.id.tv_name, nickname));
        detail.findViewById(R.id.tv_chat).performClick();
        Intent chat = nextStarted(detail);
        assertEquals(ChatActivity_.class.getName(), chat.getComponent().getClassName());
        assertEquals(owner, ((HxUserBean) chat.getSerializableExtra("userInfo")).userId);
        assertEquals(nickname, text(Robolectric.buildActivity(ChatActivity_.class, chat).setup().get(), R.id.tv_title));

        detail.findViewById(R.id.tv_right_button).performClick();
        View write = latestPopup().getContentView();
        ((TextView) write.findViewById(R.id.et_content)).setText("有经验");
        write.findViewById(R.id.left).performClick();
        waitFor(popupSays("应邀成功!"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(detail.isFinishing());
        assertEquals("2", post("mission/detail", "id", id).getJSONObject("mission").getString("apply"));
    }

    @Test
    public void publishedTaskIsFoundInTheList() throws Exception {
        logInNewUser();
        String name = "发" + System.nanoTime();
        PublishTaskActivity_ publish = Robolectric.buildActivity(PublishTaskActivity_.class).setup().get();
        ((TextView) publish.findViewById(R.id.et_task_name)).setText(name);
        ((TextView) publish.findViewById(R.id.et_address)).setText("市图书馆");
        ((TextView) publish.findViewById(R.id.et_price)).setText("60");
        ((TextView) publish.findViewById(R.id.et_desc)).setText("整理图书");

        publish.findViewById(R.id.ll_people_num).performClick();
        View wheels = latestPopup().getContentView();
        ((WheelView) wheels.findViewById(R.id.wv_view)).setCurrentItem(1);
        wheels.findViewById(R.id.tv_commit).performClick();
        assertEquals("多人", text(publish, R.id.tv_people_num));

        publish.findViewById(R.id.ll_category).performClick();
        Intent toCategory = nextStarted(publish);
        final Activity category = Robolectric.buildActivity(TaskCategoryActivity_.class, toCategory).setup().get();
        ListView tops = ((PullToRefreshListView) category.findViewById(R.id.list_view)).getRefreshableView();
        waitFor(rows(tops, 4));
        click(tops, 0);
        Intent toChild = nextStarted(category);
        assertEquals(TaskCategoryChildActivity_.class.getName(), toChild.getComponent().getClassName());
        Activity child = Robolectric.buildActivity(TaskCategoryChildActivity_.class, toChild).setup().get();
        ListView sons = ((PullToRefreshListView) child.findViewById(R.id.list_view)).getRefreshableView();
        waitFor(rows(sons, 4));
        click(sons, 1);
        shadowOf(category).receiveResult(toChild, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(publish).receiveResult(toCategory, shadowOf(category).getResultCode(),
                shadowOf(category).getResultIntent());
        JSONObject type = post("general/mission", "pid", "1").getJSONArray("mission").getJSONObject(1);
        assertEquals(type.getString("text"), text(publish, R.id.tv_category));

        publish.findViewById(R.id.ll_date).performClick();
        Intent toDate = nextStarted(publish);
        Activity date = Robolectric.buildActivity(PublishDateActivity_.class, toDate).setup().get();
        pick(date, R.id.ll_start_date, 0);
        pick(date, R.id.ll_end_date, 0);
        pick(date, R.id.ll_start_time, 0);
        pick(date, R.id.ll_end_time, 0);
        date.findViewById(R.id.tv_right).performClick();
        assertEquals("起始邀约时间不能大于截止邀约时间", latestToast());
        pick(date, R.id.ll_end_date, 1); // next year
        date.findViewById(R.id.tv_right).performClick();
        shadowOf(publish).receiveResult(toDate, shadowOf(date).getResultCode(), shadowOf(date).getResultIntent());
        String period = text(date, R.id.tv_start_date) + " 至 " + text(date, R.id.tv_end_date);
        assertEquals(text(date, R.id.tv_start_date) + " - " + text(date, R.id.tv_end_date) + "\n"
                + text(date, R.id.tv_start_time) + " - " + text(date, R.id.tv_end_time), text(publish, R.id.tv_date));
        publish.findViewById(R.id.ll_date).performClick(); // reopened, it shows the chosen 00:mm again
        assertEquals(text(date, R.id.tv_start_time), nextStarted(publish).getStringExtra("startTimeStr"));

        publish.findViewById(R.id.ll_add_image).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(2).performClick();
        Intent album = nextStarted(publish);
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        File picture = new File(publish.getCacheDir(), "album.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(publish).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent toCrop = nextStarted(publish);
        assertEquals(picture.getPath(), toCrop.getStringExtra("path"));
        Activity crop = Robolectric.buildActivity(CropPhotoActivity_.class, toCrop).setup().get();
        crop.findViewById(R.id.rl_botom_clip).performClick();
        final PublishTaskActivity_ form = publish;
        shadowOf(publish).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.images != null;
            }
        });

        publish.findViewById(R.id.tv_publish).performClick();
        waitFor(popupSays("恭喜您!任务发布成功"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(publish.isFinishing());

        TaskActivity_ hall = Robolectric.buildActivity(TaskActivity_.class,
                new Intent().putExtra("key", name).putExtra("flag", 0)).setup().get();
        ListView list = ((PullToRefreshListView) hall.findViewById(R.id.list_view)).getRefreshableView();
        waitFor(rows(list, 1));
        click(list, 1);
        TaskDetailActivity_ detail = Robolectric.buildActivity(TaskDetailActivity_.class, nextStarted(hall))
                .setup().get();
        waitFor(shows(detail, R.id.tv_task_title, name));
        assertEquals(type.getString("text"), text(detail, R.id.tv_task_type));
        assertEquals(period, text(detail, R.id.tv_task_date));
        detail.findViewById(R.id.tv_right_button).performClick();
        assertEquals("不能应邀自己的任务", latestToast());
    }

    @Test
    public void publishingWithoutATitleIsRefused() {
        logInNewUser();
        Activity publish = Robolectric.buildActivity(PublishTaskActivity_.class).setup().get();
        ((TextView) publish.findViewById(R.id.et_address)).setText("市图书馆");
        publish.findViewById(R.id.tv_publish).performClick();
        assertEquals("请输入任务名称", latestToast());
        assertFalse(publish.isFinishing());
    }

    /** A registered user living in the given city; returns its uid. */
    private static String publisher(String city) {
        String phone = newPhone();
        post("account/rmessage", "mobile", phone);
        post("account/register", "mobile", phone, "passwd", "123456", "repass", "123456", "location", city);
        return post("account/login", "mobile", phone, "passwd", "123456").getJSONObject("user").getString("id");
    }

    private static void task(String uid, String name, String type, String price) {
        post("mission/reserve", "uid", uid, "name", name, "type", type, "people", "0", "address", "体育馆",
                "price", price, "descript", "帮忙", "images", "", "startdate", "20300101", "enddate", "20300102",
                "starttime", "0900", "endtime", "1800");
    }

    /** Opens a picker of the date screen, sets its first wheel (year from now, or hour) to item, confirms. */
    private static void pick(Activity date, int field, int item) {
        date.findViewById(field).performClick();
        View panel = latestPopup().getContentView();
        WheelView first = (WheelView) ((ViewGroup) ((ViewGroup) panel).getChildAt(1)).getChildAt(0);
        first.setCurrentItem(item);
        panel.findViewById(R.id.tv_commit).performClick();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static Callable<Boolean> popupSays(final String message) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PopupWindow popup = latestPopup();
                TextView text = popup == null ? null : (TextView) popup.getContentView().findViewById(R.id.toast_des);
                return text != null && popup.isShowing() && message.equals(text.getText().toString());
            }
        };
    }

    private static Callable<Boolean> rows(final ListView list, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int headers = list.getHeaderViewsCount();
                return list.getAdapter() != null && list.getAdapter().getCount() - headers == n;
            }
        };
    }

    private static Callable<Boolean> shows(final Activity activity, final int id, final String value) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return value.equals(text(activity, id));
            }
        };
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String title(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_title)).getText()
                .toString();
    }

    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
    }

    /** An upward drag at the end of the list asks for the next page. */
    private static void pullUp(PullToRefreshListView pull) {
        pull.getRefreshableView().setSelection(pull.getRefreshableView().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long now = SystemClock.uptimeMillis();
        float bottom = pull.getHeight() - 5;
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, bottom, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, bottom / 2, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 5, 0));
    }
}
