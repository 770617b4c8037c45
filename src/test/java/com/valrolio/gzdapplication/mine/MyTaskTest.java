/*
 * Drives the task screens under the Mine tab end to end in Robolectric, against backend state
 * built with post requests. Each test creates users, publishes tasks and applies to them through
 * helper calls, then opens the task list from the main screen and checks list rows, detail
 * screens, editing, paid invitations and reload behaviour. Screens are chained by reading the
 * intent the previous activity started and building its target with start; results come back
 * through returnResult or through newIntent on the list's controller. Checks that depend on
 * background loading are Callables handed to waitFor rather than immediate assertions.
 */
package com.valrolio.gzdapplication.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.payment.PayTask;
import com.valrolio.gzdapplication.AppTestCase;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.ui.activity.MainActivity_;
import com.valrolio.gzdapplication.ui.activity.publish.PublishDateActivity_;
import com.valrolio.gzdapplication.ui.activity.publish.TaskCategoryActivity_;
import com.valrolio.gzdapplication.ui.activity.publish.TaskCategoryChildActivity_;
import com.valrolio.gzdapplication.ui.activity.user.UserDetailActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineEditTaskActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineJoinTaskDetailActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineMyIndentActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineMyTaskActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineRechargeActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineTaskDetailActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineTaskInviteActivity_;
import com.valrolio.gzdapplication.ui.mine.task.JoinTaskListViewAdapter;
import com.valrolio.gzdapplication.ui.mine.task.TaskListViewAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import kankan.wheel.widget.WheelView;

public class MyTaskTest extends AppTestCase {

    @Test
    public void sponsoredAndJoinedTasksAreListedAndAJoinedTaskOpens() {
        // The logged-in user applies to another user's task 甲, and to 乙, which already has a
        // second applicant. It also publishes 丙 and 丁 itself, so each list should hold two rows,
        // and the joined rows show 1 and 2 applicants.
        String me = logInNewUser();
        String other = newUser();
        apply(publish(other, "甲", "40"), me);
        String b = publish(other, "乙", "50");
        apply(b, newUser());
        apply(b, me);
        publish(me, "丙", "30");
        publish(me, "丁", "35");

        // 丁 was published after 丙 and is expected at row 0, so the sponsored list is asserted
        // newest first.
        MineMyTaskActivity_ tasks = openTasks(R.id.ll_sponsor_assign).get();
        ListView sponsored = list(tasks, TaskListViewAdapter.class, 2);
        assertEquals("丁 进行中 35/人 0人已应邀", row(sponsored, 0));
        assertEquals("丙 进行中 30/人 0人已应邀", row(sponsored, 1));

        tasks = openTasks(R.id.ll_join_assign).get();
        // Entering through the joined entry must leave the pager on page 1 rather than on the
        // sponsored page.
        assertEquals(1, ((ViewPager) tasks.findViewById(R.id.view_pager)).getCurrentItem());
        ListView joined = list(tasks, JoinTaskListViewAdapter.class, 2);
        assertEquals("乙 进行中 50/人 2人已应邀", row(joined, 0));
        assertEquals("甲 进行中 40/人 1人已应邀", row(joined, 1));
        // Row 0 of the joined list is 乙, so its detail shows price 50 and applicant count 2, and
        // names the other user as publisher.
        Activity detail = openRow(joined, 0, tasks, MineJoinTaskDetailActivity_.class);
        assertEquals("乙", text(detail, R.id.tv_task_name));
        assertEquals("愿付酬金 50/人", text(detail, R.id.tv_content));
        assertEquals(nickname(other), text(detail, R.id.tv_name));
        assertEquals("2", text(detail, R.id.tv_task_num));
        // Tapping the publisher block must start a screen whose "uid" extra is the publisher's id.
        detail.findViewById(R.id.user).performClick();
        assertEquals(other, nextStarted(detail).getStringExtra("uid"));
    }

    @Test
    public void sponsoredTaskShowsItsApplicantsAndIsCancelledAndRestarted() {
        // Both applicants apply in order, and the test expects row 1 of the applicant list to open
        // the second applicant's profile.
        String me = logInNewUser();
        String mid = publish(me, "丙", "30");
        String first = newUser();
        String second = newUser();
        apply(mid, first);
        apply(mid, second);
        ActivityController<MineMyTaskActivity_> tasks = openTasks(R.id.ll_sponsor_assign);
        ListView list = list(tasks.get(), TaskListViewAdapter.class, 1);
        MineTaskDetailActivity_ detail = openRow(list, 0, tasks.get(), MineTaskDetailActivity_.class);
        assertEquals("已有2人应邀", text(detail, R.id.tv_join_num));
        assertEquals("30/人", text(detail, R.id.tv_task_num));
        ListView people = (ListView) detail.findViewById(R.id.list_view);
        assertEquals(2, people.getAdapter().getCount());
        Intent profile = openRow(people, 1, detail, null);
        assertEquals(UserDetailActivity_.class.getName(), profile.getComponent().getClassName());
        assertEquals(second, profile.getStringExtra("uid"));

        // The same right-hand button reads 取消任务 while the task runs and 开启任务 once it is closed;
        // confirm answers whichever box it raises.
        assertEquals("取消任务", text(detail, R.id.tv_right));
        confirm(detail, "你确定要取消任务吗？", "该任务已成功取消，您可以重新发布！", tasks);
        // The list only refreshes after confirm has delivered the detail's intent, so row 0 is
        // polled until its status text changes.
        waitFor(rowSays(list, 0, "丙 已关闭 30/人 2人已应邀"));

        detail = openRow(list, 0, tasks.get(), MineTaskDetailActivity_.class);
        assertEquals("开启任务", text(detail, R.id.tv_right));
        confirm(detail, "你确定要开启任务吗？", "您已成功开启任务！", tasks);
        waitFor(rowSays(list, 0, "丙 进行中 30/人 2人已应邀"));
    }

    @Test
    public void editedTaskIsSavedWithItsNewCategory() throws Exception {
        // 丙 is published first, so it sits at row 1 below 丁.
        String me = logInNewUser();
        publish(me, "丙", "30");
        publish(me, "丁", "35");
        ActivityController<MineMyTaskActivity_> tasks = openTasks(R.id.ll_sponsor_assign);
        ListView list = list(tasks.get(), TaskListViewAdapter.class, 2);
        MineEditTaskActivity_ edit = openEdit(openRow(list, 1, tasks.get(), MineTaskDetailActivity_.class), "丙");
        // publish() used category 101, which the edit screen is expected to show as the text of
        // child 0 under top category "1".
        assertEquals(category("1", 0), text(edit, R.id.tv_category));
        assertEquals("单人", text(edit, R.id.tv_people_num));
        type(edit, R.id.et_task_name, "丙改");
        type(edit, R.id.et_price, "45");
        type(edit, R.id.et_address, "图书馆");

        // Moving the people wheel to item 1 is what later makes the detail read 多人 instead of 单人.
        edit.findViewById(R.id.ll_people_num).performClick();
        View wheels = latestPopup().getContentView();
        ((WheelView) wheels.findViewById(R.id.wv_view)).setCurrentItem(1);
        wheels.findViewById(R.id.tv_commit).performClick();

        // Choosing a category passes through two screens: row 1 of the top list opens the child
        // list, and child row 0 is picked. Results are then returned child to top and top to edit,
        // in that order, because the top screen can only answer the edit screen after it has its
        // child's result.
        edit.findViewById(R.id.ll_type).performClick();
        Intent toCategory = nextStarted(edit);
        Activity category = start(TaskCategoryActivity_.class, toCategory);
        ListView tops = list(category, R.id.list_view);
        // Row 1 is tapped only after the top category list has loaded.
        waitFor(rowsUnderHeaders(tops, 4));
        Intent toChild = openRow(tops, 1, category, null);
        Activity child = start(TaskCategoryChildActivity_.class, toChild);
        ListView sons = list(child, R.id.list_view);
        waitFor(rowsUnderHeaders(sons, 3));
        openRow(sons, 0, child, null);
        returnResult(category, toChild, child);
        returnResult(edit, toCategory, category);

        // Each of the four date and time fields opens a panel whose wheel is the first child of
        // the panel's second child. Only the end date moves to item 1, so start and end differ.
        edit.findViewById(R.id.ll_date).performClick();
        Intent toDate = nextStarted(edit);
        Activity date = start(PublishDateActivity_.class, toDate);
        for (int field : new int[]{R.id.ll_start_date, R.id.ll_end_date, R.id.ll_start_time, R.id.ll_end_time}) {
            date.findViewById(field).performClick();
            View panel = latestPopup().getContentView();
            ((WheelView) ((ViewGroup) ((ViewGroup) panel).getChildAt(1)).getChildAt(0))
                    .setCurrentItem(field == R.id.ll_end_date ? 1 : 0);
            panel.findViewById(R.id.tv_commit).performClick();
        }
        date.findViewById(R.id.tv_right).performClick();
        returnResult(edit, toDate, date);
        // The period is read from the date screen after its result is returned; the detail screen
        // must later show exactly this text.
        String period = text(date, R.id.tv_start_date) + " 至 " + text(date, R.id.tv_end_date);

        // On this screen ll_category starts picture picking. A generated file is picked and
        // cropped, and the wait ends once edit.images is set; that value is compared with the
        // reopened screen's images at the end.
        edit.findViewById(R.id.ll_category).performClick();
        File picture = new File(edit.getCacheDir(), "task.png");
        writePicture(picture, 0x336699);
        pickAndCrop(edit, picture);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.images != null;
            }
        });

        // Saving shows a success message; backToList then waits for the screen to return to the
        // list.
        edit.findViewById(R.id.tv_right).performClick();
        waitFor(popupShows(R.id.toast_des, "保存成功!"));
        backToList(edit, tasks);
        // Editing keeps the row order, so the renamed task stays at row 1 with the new price of
        // 45.
        waitFor(rowSays(list, 1, "丙改 进行中 45/人 0人已应邀"));
        MineTaskDetailActivity_ detail = openRow(list, 1, tasks.get(), MineTaskDetailActivity_.class);
        assertEquals("多人", text(detail, R.id.tv_task_people));
        assertEquals("图书馆", text(detail, R.id.tv_address));
        assertEquals(period, text(detail, R.id.tv_task_date));
        // Reopening the editor from the refreshed detail checks that the new category (child 0 of
        // top "2") and the picture were saved.
        MineEditTaskActivity_ again = openEdit(detail, "丙改");
        assertEquals(category("2", 0), text(again, R.id.tv_category));
        assertEquals(edit.images, again.images);
    }

    @Test
    public void invitingChosenApplicantsPaysForEachFromTheWallet() {
        // 丁 is published first and 丙 second, so 丙 is row 0. Three users apply to 丙, and the wallet
        // is recharged to 50.
        String me = logInNewUser();
        publish(me, "丁", "35");
        String mid = publish(me, "丙", "30");
        String[] applicants = {newUser(), newUser(), newUser()};
        for (String a : applicants) {
            apply(mid, a);
        }
        recharge(me, "50");
        ActivityController<MineMyTaskActivity_> tasks = openTasks(R.id.ll_sponsor_assign);
        ListView list = list(tasks.get(), TaskListViewAdapter.class, 2);
        MineTaskDetailActivity_ detail = openRow(list, 0, tasks.get(), MineTaskDetailActivity_.class);
        // Inviting with nobody ticked must only show a toast and start no screen.
        detail.findViewById(R.id.tv_invite).performClick();
        assertEquals("至少选择一位邀约用户", latestToast());
        assertNull(nextStarted(detail));

        ListView people = (ListView) detail.findViewById(R.id.list_view);
        // Ticking applicants 0 and 2 at 30 each gives 2 × 30 = 60.0, which exceeds the 50 in the
        // wallet. The first payment therefore fails and the balance stays 50.00.
        for (int i : new int[]{0, 2}) {
            people.getAdapter().getView(i, null, people).findViewById(R.id.rl_cb).performClick();
        }
        detail.findViewById(R.id.tv_invite).performClick();
        MineTaskInviteActivity_ invite = start(MineTaskInviteActivity_.class, nextStarted(detail));
        assertEquals("60.0元", text(invite, R.id.tv_total_price));
        assertEquals(2, ((GridView) invite.findViewById(R.id.user_grid_view)).getAdapter().getCount());
        invite.findViewById(R.id.sure_pay).performClick();
        waitFor(toastIs("余额不足，请先充值"));
        assertEquals("50.00", balance(me));

        // The right button starts recharge for a result with request code 0x83. After 20 is paid,
        // with PayTask primed before the tap, the returned result makes the invite screen show 50
        // + 20 = 70.00.
        invite.findViewById(R.id.ll_right).performClick();
        ShadowActivity.IntentForResult started = shadowOf(invite).getNextStartedActivityForResult();
        assertEquals(0x83, started.requestCode);
        MineRechargeActivity_ recharge = start(MineRechargeActivity_.class, started.intent);
        type(recharge, R.id.cz_number, "20");
        PayTask.answerNextPaid();
        recharge.findViewById(R.id.zfb_pay).performClick();
        waitFor(finished(recharge));
        returnResult(invite, started.intent, recharge);
        assertEquals("70.00元", text(invite, R.id.tv_money));

        // The second payment succeeds and leaves 70 − 60 = 10.00. The popup's right button opens
        // the orders screen with type 1 and finishes the invite screen.
        invite.findViewById(R.id.sure_pay).performClick();
        waitFor(popupShows(R.id.tv_title, "支付成功！请等待对方服务"));
        latestPopup().getContentView().findViewById(R.id.right).performClick();
        Intent orders = nextStarted(invite);
        assertEquals(MineMyIndentActivity_.class.getName(), orders.getComponent().getClassName());
        assertEquals(1, orders.getIntExtra("type", 0));
        assertTrue(invite.isFinishing());
        assertEquals("10.00", balance(me));
        // Each invited applicant becomes one order: two buy orders for me, and one sell order each
        // for applicants 0 and 2 only, hence [1, 0, 1].
        assertEquals(2, post("orders/buylist", "uid", me, "page", "0", "size", "10", "type", "1")
                .getJSONArray("order").size());
        int[] sold = new int[3];
        for (int i = 0; i < 3; i++) {
            sold[i] = post("orders/sellist", "uid", applicants[i], "page", "0", "size", "10", "type", "1")
                    .getJSONArray("order").size();
        }
        assertEquals("[1, 0, 1]", Arrays.toString(sold));
    }

    @Test
    public void listsFirstLoadedEmptyShowTasksOnReloadAndStayScrollableWhileARefreshFails() {
        // Both lists are found while still empty; with n = 0 they are told apart only by adapter
        // type.
        String me = logInNewUser();
        ActivityController<MineMyTaskActivity_> tasks = openTasks(R.id.ll_sponsor_assign);
        ListView sponsored = list(tasks.get(), TaskListViewAdapter.class, 0);
        ListView joined = list(tasks.get(), JoinTaskListViewAdapter.class, 0);
        publish(me, "丙", "30");
        String other = newUser();
        for (String name : new String[]{"甲", "乙", "丁"}) {
            apply(publish(other, name, "40"), me);
        }
        // The sponsored list reloads on a new intent, while the joined list reloads only on a
        // pull-down.
        tasks.newIntent(new Intent());
        waitFor(rows(sponsored, 1));
        pullDown(joined);
        waitFor(rows(joined, 3));

        // While offline, the swipe runs during the failing refresh. After the failure toast, the
        // joined list reports zero rows.
        offline();
        pullDown(joined);
        swipe(joined, 360, 0);
        waitFor(toastIs("网络连接失败，请检查网络"));
        assertEquals(0, joined.getCount());
    }

    private static String nickname(String uid) {
        // Reads the nickname field of the user object that userinfo/detail returns.
        return post("userinfo/detail", "uid", uid).getJSONObject("user").getString("nickname");
    }

    /** Publishes a task (category 101, one person, no picture); returns its id. */
    private static String publish(String uid, String name, String price) {
        publishTask(uid, name, "101", price);
        // Takes element 0 of the first page of the user's active tasks, so the just-published task
        // is assumed to come first.
        return post("mission/active", "uid", uid, "page", "1", "size", "10").getJSONArray("mission")
                .getJSONObject(0).getString("id");
    }

    private static void apply(String mid, String uid) {
        post("mission/apply", "id", mid, "uid", uid, "message", "我会");
    }

    private static String category(String top, int child) {
        // The sub-category at index child is read as a string and parsed again to get its text
        // field.
        return JSONObject.parseObject(post("general/mission", "pid", top).getJSONArray("mission").getString(child))
                .getString("text");
    }

    /** My tasks as the Mine tab opens them. */
    private static ActivityController<MineMyTaskActivity_> openTasks(int entry) {
        // idle() lets the Mine tab settle before the entry (sponsored or joined) is tapped. The
        // list is built from the started intent and returned as a controller so that tests can
        // later call newIntent on it.
        MainActivity_ main = start(MainActivity_.class, new Intent());
        main.findViewById(R.id.rb_mine).performClick();
        idle();
        main.findViewById(entry).performClick();
        Intent intent = nextStarted(main);
        assertEquals(MineMyTaskActivity_.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MineMyTaskActivity_.class, intent).setup();
    }

    /** The edit screen the detail's 编辑 opens, once it shows the task. */
    private static MineEditTaskActivity_ openEdit(Activity detail, String name) {
        // The wait on the name field matters because the edit screen fills its fields only after
        // loading the task.
        detail.findViewById(R.id.tv_motify).performClick();
        MineEditTaskActivity_ edit = start(MineEditTaskActivity_.class, nextStarted(detail));
        waitFor(textIs(edit, R.id.et_task_name, name));
        return edit;
    }

    /** Confirms the detail's 取消任务/开启任务 box; after the message the list gets the detail's intent. */
    private static void confirm(Activity detail, String question, String message,
                                ActivityController<MineMyTaskActivity_> tasks) {
        // answerPopup returns the box's title and presses its left button; the asserted title
        // shows which action was confirmed.
        detail.findViewById(R.id.tv_right).performClick();
        assertEquals(question, answerPopup(R.id.tv_title, R.id.left));
        waitFor(popupShows(R.id.toast_des, message));
        backToList(detail, tasks);
    }

    /** The message closes by itself; then the screen starts the list, delivered to the open one. */
    private static void backToList(Activity from, ActivityController<MineMyTaskActivity_> tasks) {
        // Idling two seconds lets the message close and the screen start the list with page 1.
        // That intent goes to the existing list through newIntent, so ListView references held by
        // the test stay valid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent back = nextStarted(from);
        assertEquals(MineMyTaskActivity_.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("page", 0));
        tasks.newIntent(back);
    }

    /** Taps row i; with a type, builds the screen it starts, else returns the started intent (if any). */
    @SuppressWarnings("unchecked")
    private static <T> T openRow(ListView list, int i, Activity from, Class<? extends Activity> type) {
        // The cast to T is unchecked: a caller that assigns the result to the wrong type fails
        // only at run time. With no type, the result is whatever nextStarted returned.
        click(list, i);
        Intent intent = nextStarted(from);
        if (type == null) {
            return (T) intent;
        }
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return (T) start(type, intent);
    }

    /** The pager's list whose adapter has the given type, once it holds n rows. */
    private static ListView list(final Activity tasks, final Class<? extends ListAdapter> type, final int n) {
        // The one-element array lets the anonymous Callable publish its match. If several pager
        // pages qualify, the last one wins, and found is never reset once set.
        final ListView[] found = new ListView[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewGroup pager = (ViewGroup) tasks.findViewById(R.id.view_pager);
                for (int i = 0; i < pager.getChildCount(); i++) {
                    ListView l = list(pager.getChildAt(i), R.id.list_view);
                    if (type.isInstance(l.getAdapter()) && l.getAdapter().getCount() == n) {
                        found[0] = l;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    private static String row(ListView list, int i) {
        // Each row is inflated fresh with getView, and its four texts are joined with single
        // spaces, for example "丁 进行中 35/人 0人已应邀".
        View v = list.getAdapter().getView(i, null, list);
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.task_title, R.id.task_statue, R.id.task_price, R.id.tv_join_num}) {
            s.append(s.length() == 0 ? "" : " ").append(((TextView) v.findViewById(id)).getText());
        }
        return s.toString();
    }

    private static Callable<Boolean> rowSays(final ListView list, final int i, final String value) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count check comes first, so row() is never asked for a position the adapter
                // does not yet have.
                return list.getAdapter().getCount() > i && value.equals(row(list, i));
            }
        };
    }
}
