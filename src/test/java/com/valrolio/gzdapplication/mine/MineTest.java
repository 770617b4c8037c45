package com.valrolio.gzdapplication.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.valrolio.gzdapplication.AppTestCase;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.CommunityResult;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.activity.MainActivity_;
import com.valrolio.gzdapplication.ui.activity.login.JobSelectActivity_;
import com.valrolio.gzdapplication.ui.activity.login.LoginActivity_;
import com.valrolio.gzdapplication.ui.activity.user.UserDetailActivity_;
import com.valrolio.gzdapplication.ui.fragment.MineFragment;
import com.valrolio.gzdapplication.ui.mine.activity.LabelActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MessageReturnActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineAboutUsActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineChangePasswordActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineCommunityActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineDataActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineMyIndentActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineMyTaskActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineNickName_;
import com.valrolio.gzdapplication.ui.mine.activity.MineSettingActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MySellSkillActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MyWalletActivity_;
import com.valrolio.gzdapplication.ui.mine.persondata.MyPostActivity_;
import com.valrolio.gzdapplication.utils.SharedPreferencesUtil;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;


/** The Mine tab, the profile, settings and the follow lists. */
public class MineTest extends AppTestCase {

    @Test
    public void mineTabOffersLogInThenShowsTheUserAndOpensItsEntries() {
        // The nickname, industry and position are set on the server before the app is opened.
        String phone = registerUser();
        String me = uid(phone);
        post("userinfo/nickname", "uid", me, "nickname", "小明");
        post("userinfo/industry", "uid", me, "industry", "3");
        post("userinfo/position", "uid", me, "position", "数学老师");
        // A new user follows me, which gives one fan and no follows.
        post("personal/follow", "urid", me, "uid", newUser());
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        MainActivity_ main = controller.get();
        View mine = mineTab(main);
        // While logged out, the user row is hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.rl_user).getVisibility());
        // While logged out, each of log-in, fans and settings opens the log-in screen with flag 1.
        for (int id : new int[]{R.id.tv_login, R.id.mine_fans, R.id.ll_setting}) {
            mine.findViewById(id).performClick();
            Intent login = nextStarted(main);
            assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
            assertEquals(1, login.getIntExtra("flag", 0));
        }

        controller.pause(); // under the log-in screen
        logIn(phone);
        // The tab only shows the new account after resume, so the test waits for the nickname.
        controller.resume();
        waitFor(textIs(mine, R.id.tv_name, "小明"));
        assertEquals(View.GONE, mine.findViewById(R.id.rl_no_login).getVisibility());
        // Industry 3 is expected as 教育, the same label the job list's row 2 gives later.
        assertEquals("教育", text(mine, R.id.tv_job));
        assertEquals("数学老师", text(mine, R.id.tv_bussiness));
        assertEquals("0", text(mine, R.id.tv_attention_number));
        assertEquals("1", text(mine, R.id.tv_fans_number));

        // Each row holds the view to click, the activity it must start, and the "from" extra; -1
        // means no extra, because -1 is also the default passed to getIntExtra.
        Object[][] entries = {{R.id.rl_user, MineDataActivity_.class, -1}, {R.id.mine_attention, MineCommunityActivity_.class, 0},
                {R.id.mine_fans, MineCommunityActivity_.class, 1}, {R.id.ll_my_wallet, MyWalletActivity_.class, -1},
                {R.id.ll_post_a_message, MyPostActivity_.class, -1}, {R.id.ll_my_indent, MineMyIndentActivity_.class, -1},
                {R.id.ll_sell_miskill, MySellSkillActivity_.class, -1}, {R.id.ll_sponsor_assign, MineMyTaskActivity_.class, 0},
                {R.id.ll_join_assign, MineMyTaskActivity_.class, 1}, {R.id.ll_setting, MineSettingActivity_.class, -1}};
        for (Object[] entry : entries) {
            mine.findViewById((Integer) entry[0]).performClick();
            Intent started = nextStarted(main);
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
            assertEquals(entry[2], started.getIntExtra("from", -1));
            // Both community entries also carry the tab's counts as strings: one fan, no follows.
            if (entry[1] == MineCommunityActivity_.class) {
                assertEquals("1", started.getStringExtra("fansNumber"));
                assertEquals("0", started.getStringExtra("attentionNumber"));
            }
        }

        // The tab's view made again keeps one reload receiver.
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment tab = fragments.findFragmentById(R.id.fl_container);
        // Detaching and reattaching tears down and rebuilds the fragment's view, so the count
        // below shows whether the reload receiver is registered only once.
        fragments.beginTransaction().detach(tab).commit();
        fragments.executePendingTransactions();
        fragments.beginTransaction().attach(tab).commit();
        fragments.executePendingTransactions();
        int receivers = 0;
        // Counts every app-wide registered receiver whose filter has MineFragment.GET_DATA_ACTION.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            receivers += w.getIntentFilter().hasAction(MineFragment.GET_DATA_ACTION) ? 1 : 0;
        }
        assertEquals(1, receivers);
    }

    @Test
    public void countsTheServerRefusedStillOpenTheFollowLists() {
        // A stored uid that the server answers with 用户不存在, so the counts never load.
        SharedPreferencesUtil.saveStringData(RuntimeEnvironment.getApplication(), "uid", "999999");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        View mine = mineTab(main);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast("用户不存在"); // the Mine tab's reply, among the other tabs' ones
            }
        });
        mine.findViewById(R.id.mine_fans).performClick();
        // Fans still opens the community list with from 1, and the count extra is an empty string
        // rather than a number.
        Intent started = nextStarted(main);
        assertEquals(1, started.getIntExtra("from", -1));
        assertEquals("", started.getStringExtra("fansNumber"));
    }

    @Test
    public void profileChangesAreStoredAndShownOnTheNextOpen() throws Exception {
        // The city database must be in place before the address picker opens.
        shipCityDatabase();
        String phone = registerUser();
        logIn(phone);
        MineDataActivity_ data = start(MineDataActivity_.class, new Intent());
        // show_phone filling with the phone marks the profile as loaded.
        waitFor(textIs(data, R.id.show_phone, phone));

        data.findViewById(R.id.item_minedata_nickname).performClick();
        Intent started = shadowOf(data).getNextStartedActivityForResult().intent;
        // The nickname screen gets the current nickname in the "name" extra.
        assertEquals(text(data, R.id.show_nickname), started.getStringExtra("name"));
        MineNickName_ nickname = start(MineNickName_.class, started);
        // Spaces only are refused, like an empty name.
        type(nickname, R.id.et_nickname, "  ");
        nickname.findViewById(R.id.tv_right).performClick();
        assertEquals("亲，还没有输入昵称哦！", latestToast());
        type(nickname, R.id.et_nickname, "小红");
        nickname.findViewById(R.id.tv_right).performClick();
        waitFor(finished(nickname));
        assertEquals("恭喜您，昵称修改成功", latestToast());
        // The finished nickname screen's result goes back to data, which then shows the new name.
        returnResult(data, started, nickname);
        assertEquals("小红", text(data, R.id.show_nickname));

        data.findViewById(R.id.item_minedata_label).performClick();
        started = shadowOf(data).getNextStartedActivityForResult().intent;
        LabelActivity_ label = start(LabelActivity_.class, started);
        type(label, R.id.et_label, "资深越狱专家");
        label.findViewById(R.id.tv_right).performClick();
        waitFor(finished(label));
        returnResult(data, started, label);
        assertEquals("资深越狱专家", text(data, R.id.show_label));

        data.findViewById(R.id.item_minedata_sex).performClick();
        // The sex item opens a popup; the female choice must show 女.
        latestPopup().getContentView().findViewById(R.id.sex_female).performClick();
        waitFor(textIs(data, R.id.show_sex, "女"));

        data.findViewById(R.id.item_minedata_age).performClick();
        View picker = latestPopup().getContentView();
        ((WheelView) picker.findViewById(com.valrenia.jumpboxlibrary.R.id.year)).setCurrentItem(70); // 30 years ago
        picker.findViewById(com.valrenia.jumpboxlibrary.R.id.tv_commit).performClick();
        waitFor(textIs(data, R.id.tv_age, "30"));

        data.findViewById(R.id.item_minedata_address).performClick();
        android.app.Dialog cities = ShadowDialog.getLatestDialog();
        // Province row 1, then city row 0, gives 浙江省杭州市 in tv_city right away; a reopened screen
        // shows only 杭州市.
        click((ListView) cities.findViewById(R.id.listView), 1);
        click((ListView) cities.findViewById(R.id.subListView), 0);
        waitFor(textIs(data, R.id.tv_city, "浙江省杭州市"));
        assertEquals("更新成功", latestToast());

        data.findViewById(R.id.item_minedata_business).performClick();
        started = shadowOf(data).getNextStartedActivityForResult().intent;
        JobSelectActivity_ job = start(JobSelectActivity_.class, started);
        ListView jobs = (ListView) job.findViewById(R.id.list_view);
        // The job list is waited on until it has 8 rows; row 2 is expected to map to 教育.
        waitFor(rows(jobs, 8));
        // The click goes to rl_content of a newly built row view for position 2, which selects
        // that job before tv_right confirms it.
        jobs.getAdapter().getView(2, null, jobs).findViewById(R.id.rl_content).performClick();
        job.findViewById(R.id.tv_right).performClick();
        returnResult(data, started, job);
        waitFor(textIs(data, R.id.show_business, "教育"));

        // A second instance loads from the server, so each value here must have been stored, not
        // only shown.
        MineDataActivity_ again = start(MineDataActivity_.class, new Intent());
        waitFor(textIs(again, R.id.show_nickname, "小红"));
        assertEquals("资深越狱专家", text(again, R.id.show_label));
        assertEquals("女", text(again, R.id.show_sex));
        assertEquals("30", text(again, R.id.tv_age));
        assertEquals("杭州市", text(again, R.id.tv_city));
        assertEquals("教育", text(again, R.id.show_business));
    }

    @Test
    public void avatarFromTheCameraOrTheGalleryIsCroppedAndUploaded() throws Exception {
        // Registers MediaScanner under the authority media, so the camera request's file output
        // can be scanned.
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        String me = logInNewUser();
        MineDataActivity_ data = start(MineDataActivity_.class, new Intent());

        data.findViewById(R.id.item_minedata_head).performClick();
        sheetItem(0).performClick(); // 拍照
        Intent camera = shadowOf(data).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes a picture at the path the camera intent asked for, as a camera would, then
        // reports OK with no data.
        writePicture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0xff0000);
        shadowOf(data).receiveResult(camera, Activity.RESULT_OK, null);
        // The bytes the crop screen wrote must equal the picture downloaded from the portrait URL
        // now stored on the server.
        assertArrayEquals(crop(data), download(portrait(me, "")));

        data.findViewById(R.id.item_minedata_head).performClick();
        sheetItem(2).performClick(); // 从相册选取
        Intent gallery = shadowOf(data).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File file = File.createTempFile("pick", ".png");
        writePicture(file, 0x00ff00);
        // before is the camera upload's URL, so portrait waits for a different one.
        String before = portrait(me, "");
        shadowOf(data).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertArrayEquals(crop(data), download(portrait(me, before)));
    }

    @Test
    public void settingsChangeThePasswordTakeFeedbackShowAboutUsAndLogOut() {
        String phone = registerUser();
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        View mine = mineTab(controller.get());
        controller.pause();
        logIn(phone);
        controller.resume();
        mine.findViewById(R.id.ll_setting).performClick();
        MineSettingActivity_ settings = start(MineSettingActivity_.class, nextStarted(controller.get()));

        settings.findViewById(R.id.ll_change_password).performClick();
        MineChangePasswordActivity_ password = start(MineChangePasswordActivity_.class, nextStarted(settings));
        // Checks run in this order: an empty old password, then new passwords that differ, both
        // refused with no request; a wrong old password, which the server refuses with 原密码错误; the
        // network failure; and only then success.
        changePassword(password, "", "654321", "654321");
        assertEquals("请输入旧密码", latestToast());
        changePassword(password, "123456", "654321", "654320");
        assertEquals("两次密码输入不一致", latestToast());
        changePassword(password, "111111", "654321", "654321");
        waitFor(toastIs("原密码错误"));
        offline();
        changePassword(password, "123456", "654321", "654321");
        waitFor(toastIs("网络连接失败，请检查网络"));
        online();
        changePassword(password, "123456", "654321", "654321");
        waitFor(popupShows(R.id.tv_content, "密码修改成功!请妥善保管好您的新密码"));
        // Confirming the success popup finishes the password screen.
        latestPopup().getContentView().findViewById(R.id.sure).performClick();
        assertTrue(password.isFinishing());

        settings.findViewById(R.id.ll_advice_return).performClick();
        MessageReturnActivity_ feedback = start(MessageReturnActivity_.class, nextStarted(settings));
        // An empty feedback is refused with a toast before any request.
        feedback.findViewById(R.id.tv_message_commit).performClick();
        assertEquals("请输入反馈内容", latestToast());
        type(feedback, R.id.ed_message_content, "希望增加夜间模式");
        offline();
        feedback.findViewById(R.id.tv_message_commit).performClick();
        waitFor(toastIs("网络连接失败，请检查网络"));
        online();
        feedback.findViewById(R.id.tv_message_commit).performClick();
        waitFor(popupShows(R.id.tv_content, "您的意见已经提交！非常感谢您的支持"));
        latestPopup().getContentView().findViewById(R.id.sure).performClick();
        assertTrue(feedback.isFinishing());

        settings.findViewById(R.id.ll_about_us).performClick();
        assertEquals("关于我们", text(start(MineAboutUsActivity_.class, nextStarted(settings)), R.id.tv_title));

        settings.findViewById(R.id.tv_logout).performClick();
        // Logging out asks first; sure finishes settings and clears the log-in state.
        assertEquals("确定要退出当前账号吗？", answerPopup(R.id.content, R.id.sure));
        assertTrue(settings.isFinishing());
        assertFalse(GlobalParam.isLogin());
        // Resuming the main screen makes the tab show the logged-out row again.
        controller.pause().resume();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_no_login).getVisibility());

        // The old password now fails and the new one works, which shows the change reached the
        // server.
        assertFalse(logIn(phone, "123456"));
        assertTrue(logIn(phone, "654321"));
    }

    @Test
    public void followListsPageAndOpenProfilesWhoseButtonChangesThem() {
        String me = logInNewUser();
        String[] users = new String[12];
        // Twelve users, each followed by me: even indexes through personal/follow, odd ones
        // through community/fuser.
        for (int i = 0; i < users.length; i++) {
            users[i] = newUser();
            // The profile's and the community's follow buttons share one relation.
            post(i % 2 == 0 ? "personal/follow" : "community/fuser", "urid", users[i], "uid", me);
        }
        // Only users[3] follows me back, which makes the one fan.
        post("personal/follow", "urid", me, "uid", users[3]);
        // from 0 opens the community screen on the follows list; the count extras fill the tab
        // titles.
        ActivityController<MineCommunityActivity_> controller = Robolectric.buildActivity(MineCommunityActivity_.class,
                new Intent().putExtra("from", 0).putExtra("fansNumber", "1").putExtra("attentionNumber", "12")).setup();
        MineCommunityActivity_ community = controller.get();
        assertEquals("社区", text(community, R.id.tv_title));
        assertEquals("关注(12)", text(community, R.id.tv_attention));
        ListView follows = list(community, R.id.community_attention);
        // A page holds 10 rows, newest follow first: row 0 is users[11]; the second pull adds 2
        // rows ending with users[0]; a third pull finds nothing more.
        waitFor(rows(follows, 10));
        assertEquals(users[11], row(follows, 0).id);
        pullUp(follows);
        waitFor(rows(follows, 12));
        assertEquals(users[0], row(follows, 11).id);
        pullUp(follows);
        waitFor(toastIs("没有更多数据了"));

        click(follows, 0);
        Intent profile = nextStarted(community);
        assertEquals(UserDetailActivity_.class.getName(), profile.getComponent().getClassName());
        assertEquals(users[11], profile.getStringExtra("uid"));
        UserDetailActivity_ detail = start(UserDetailActivity_.class, profile);
        waitFor(follows(detail, true));
        controller.pause(); // under the profile
        detail.findViewById(R.id.tv_love).performClick();
        latestPopup().getContentView().findViewById(R.id.left).performClick(); // 确定: unfollow
        waitFor(follows(detail, false));
        // On resume the list reloads from page one: the title drops to 11, users[10] leads, and
        // one pull brings the list to 11 rows.
        controller.resume();
        waitFor(textIs(community, R.id.tv_attention, "关注(11)"));
        waitFor(rows(follows, 10));
        assertEquals(users[10], row(follows, 0).id);
        pullUp(follows);
        waitFor(rows(follows, 11));

        // rl_fans switches to the fans list and changes the title.
        community.findViewById(R.id.rl_fans).performClick();
        assertEquals("社交信息", text(community, R.id.tv_title));
        ListView fans = list(community, R.id.community_fans);
        waitFor(rows(fans, 1));
        assertEquals(users[3], row(fans, 0).id);
        click(fans, 0);
        assertEquals(users[3], nextStarted(community).getStringExtra("uid"));
    }

    @Test
    public void fansPageThatFailedComesWithTheNextPullUp() {
        String me = logInNewUser();
        // Eleven fans make one full page of 10 plus one row on page two.
        for (int i = 0; i < 11; i++) {
            post("personal/follow", "urid", me, "uid", newUser());
        }
        MineCommunityActivity_ community = start(MineCommunityActivity_.class,
                new Intent().putExtra("from", 1).putExtra("fansNumber", "11").putExtra("attentionNumber", "0"));
        ListView fans = list(community, R.id.community_fans);
        waitFor(rows(fans, 10));
        // The offline pull fails the page-two load; the next pull must fetch that same page and
        // add the 11th row.
        pullUpOffline(fans);
        pullUp(fans);
        waitFor(rows(fans, 11));
    }

    // ---- helpers ----

    /** The media scanner Android asks about a camera request's file:// output (target SDK 22). */
    public static class MediaScanner extends ContentProvider {
        /**
         * Returning true marks the provider as loaded.
         */
        public boolean onCreate() {
            return true;
        }

        /**
         * Maps the path to a file Uri in EXTRA_STREAM.
         */
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle(); // the scanned file stands for itself
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        /**
         * ContentProvider declares these operations abstract, so each is present and returns null
         * or 0.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Logs in through the log-in screen; true once the password is taken. */
    private static boolean logIn(String phone, String password) {
        // flag 1 is the extra that the Mine tab's entries send while logged out.
        final LoginActivity_ login = start(LoginActivity_.class, new Intent().putExtra("flag", 1));
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, password);
        final Toast before = ShadowToast.getLatestToast(); // the refusal of an earlier try does not count
        login.findViewById(R.id.btn_login).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the screen finishes, or a toast other than before says the phone or
                // password is wrong; the identity check on the Toast object tells a new refusal
                // apart from an old one.
                return login.isFinishing()
                        || ShadowToast.getLatestToast() != before && "手机号或密码错误".equals(latestToast());
            }
        });
        // True only if the screen finished, which means the log-in was accepted.
        return login.isFinishing();
    }

    /** The Mine tab's view, the tab chosen in the main screen. */
    private static View mineTab(MainActivity_ main) {
        main.findViewById(R.id.rb_mine).performClick();
        // idle lets the tab's fragment be added before the container is searched.
        idle();
        ViewGroup container = (ViewGroup) main.findViewById(R.id.fl_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            // The container's child that holds ll_setting is the Mine tab's view; it may hold
            // other tabs' views too.
            if (container.getChildAt(i).findViewById(R.id.ll_setting) != null) {
                return container.getChildAt(i);
            }
        }
        throw new AssertionError("no Mine tab");
    }

    private static void changePassword(Activity screen, String old, String password, String again) {
        // Fills the old, new and repeat fields in this order, then presses save.
        type(screen, R.id.old_password, old);
        type(screen, R.id.et_new_password, password);
        type(screen, R.id.et_new_password_again, again);
        screen.findViewById(R.id.tv_changepassword_sava).performClick();
    }

    /** Crops the picture the profile hands to the crop screen and returns the bytes it uploads. */
    private static byte[] crop(MineDataActivity_ data) throws Exception {
        // The crop screen is run and finished; the "path" extra of its result names the file it
        // wrote.
        Activity crop = cropAndReturn(data);
        return Files.readAllBytes(new File(shadowOf(crop).getResultIntent().getStringExtra("path")).toPath());
    }

    /** The user's portrait URL once it differs from before. */
    private static String portrait(final String uid, final String before) {
        final String[] url = new String[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Polls the user detail until the portrait URL contains /Images/ and is not equal
                // to before.
                url[0] = post("userinfo/detail", "uid", uid).getJSONObject("user").getString("portrait");
                return url[0] != null && url[0].contains("/Images/") && !url[0].equals(before);
            }
        });
        return url[0];
    }

    private static CommunityResult.UserItem row(ListView list, int position) {
        // Rows of both follow lists are CommunityResult.UserItem objects; the tests compare their
        // id with user uids.
        return (CommunityResult.UserItem) list.getAdapter().getItem(position);
    }
}
