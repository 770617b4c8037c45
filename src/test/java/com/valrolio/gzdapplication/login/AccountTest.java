/*
 * Runs the account flows screen by screen: log-in, browsing without an account, registration with
 * an SMS code, password reset, and both forms of the registration profile. startApp launches
 * SplashActivity and builds the log-in screen from the intent the splash started. It keeps that
 * controller in the login field so a later intent can reach the same instance. Screens opened for
 * a result are started by hand from the recorded intent, and answer passes their result back once
 * they have finished. Small helpers fill the profile rows: a cropped picture upload, the wheel
 * pop-ups, the city dialog and the label screen.
 */
package com.valrolio.gzdapplication.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.valrolio.gzdapplication.AppTestCase;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.SplashActivity;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.activity.MainActivity_;
import com.valrolio.gzdapplication.ui.activity.login.LoginActivity_;
import com.valrolio.gzdapplication.ui.activity.login.MyData1Activity_;
import com.valrolio.gzdapplication.ui.activity.login.RegData1Activity_;
import com.valrolio.gzdapplication.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** The account jobs, each from its screen against the stand-in server. */
public class AccountTest extends AppTestCase {

    /**
     * Set by startApp. The reset test needs it to deliver a new intent to the log-in screen that
     * is already running.
     */
    private ActivityController<LoginActivity_> login;

    /** Starts the app as the launcher does (a fresh install): the start screen opens the log-in screen. */
    private LoginActivity_ startApp() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Built from the intent the splash started, so the log-in screen receives the same extras
        // a real launch gives it.
        login = Robolectric.buildActivity(LoginActivity_.class, nextStarted(splash)).setup();
        return login.get();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Hands the result the started screen set back to the screen that started it. */
    private static void answer(Activity caller, ShadowActivity.IntentForResult started, Activity callee) {
        // The callee must have finished before its result is read, so the result handed back is
        // the one it set when closing.
        assertTrue(callee.isFinishing());
        returnResult(caller, started.intent, callee);
    }

    /** Taps "get code" and reads the SMS code the server sent (the client keeps it to compare). */
    private static String smsCode(Activity screen, String phone) {
        type(screen, R.id.et_phone, phone);
        click(screen, R.id.tv_send_code);
        waitFor(toastIs("已发送验证码至您的手机"));
        // Reads the private regCode field by reflection, only after the send-code toast has
        // appeared.
        return ReflectionHelpers.getField(screen, "regCode");
    }

    @Test
    public void logInRejectsAWrongPasswordThenLogsIntoChatAndOpensTheMainScreen() {
        String phone = registerUser();
        // As an earlier version left it after a log-in: the password in plain text.
        SharedPreferencesUtil.saveStringData(RuntimeEnvironment.getApplication(), "password", "123456");
        LoginActivity_ screen = startApp();
        type(screen, R.id.et_phone, phone);
        type(screen, R.id.et_pwd, "654321");
        click(screen, R.id.btn_login);
        // A wrong password keeps the screen open and only shows an error toast.
        waitFor(toastIs("手机号或密码错误"));
        assertFalse(screen.isFinishing());

        type(screen, R.id.et_pwd, "123456");
        click(screen, R.id.btn_login);
        waitFor(finished(screen));
        // The chat SDK's current user must equal the app's user id, so a successful log-in also
        // logs into chat.
        assertEquals(GlobalParam.getUserId(), EMChatManager.getInstance().getCurrentUser());
        assertEquals(phone, SharedPreferencesUtil.getStringData(screen, "username", ""));
        // Searches every value in the config preferences rather than a single key, so the plain
        // password is absent under any key.
        assertFalse(screen.getSharedPreferences("config", Context.MODE_PRIVATE).getAll().containsValue("123456"));
        // Push registration must not have failed along the way.
        assertNotEquals("推送服务注册失败", latestToast());
        assertEquals(MainActivity_.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void browseWithoutAnAccountOpensTheMainScreenLoggedOut() {
        LoginActivity_ screen = startApp();
        // tv_index skips the account: the user id becomes -1, the logged-out value, and the main
        // screen opens.
        click(screen, R.id.tv_index);
        assertTrue(screen.isFinishing());
        assertEquals("-1", GlobalParam.getUserId());
        assertEquals(MainActivity_.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void registerChecksTheSmsCodeThenLogsTheNewUserIn() throws Exception {
        LoginActivity_ screen = startApp();
        click(screen, R.id.tv_reg);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The log-in screen starts registration for a result with request code 131. answer later
        // hands the result back under that recorded intent.
        assertEquals(131, started.requestCode);
        Activity register = start(started.intent);
        String phone = newPhone();
        String code = smsCode(register, phone);
        type(register, R.id.et_pwd, "123456");
        type(register, R.id.et_cpwd, "123456");
        // The wrong code is refused on the client, so the toast is read at once without waiting.
        type(register, R.id.et_code, "000000");
        click(register, R.id.tv_register);
        assertEquals("验证码不正确", latestToast());
        assertFalse(register.isFinishing());

        type(register, R.id.et_code, code);
        click(register, R.id.tv_register);
        waitFor(finished(register));
        // Registration returns its result to the log-in screen, which then logs in by itself and
        // opens the main screen.
        answer(screen, started, register);
        waitFor(finished(screen));
        assertEquals(phone, SharedPreferencesUtil.getStringData(screen, "username", ""));
        assertNotEquals("-1", GlobalParam.getUserId());
        assertEquals(MainActivity_.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void resetPasswordHandsTheNewOneToTheLogInScreen() throws Exception {
        String phone = registerUser();
        LoginActivity_ screen = startApp();
        click(screen, R.id.tv_pwd);
        Activity lost = start(nextStarted(screen));
        // Asking for a code with no phone typed is refused with a toast.
        click(lost, R.id.tv_send_code);
        assertEquals("手机号不能为空", latestToast());

        type(lost, R.id.et_code, smsCode(lost, phone));
        type(lost, R.id.et_pwd, "654321");
        type(lost, R.id.et_cpwd, "654321");
        click(lost, R.id.tv_sure);
        waitFor(toastIs("成功找回密码"));
        // LoginActivity_ is singleTask: the running one gets the intent.
        login.newIntent(nextStarted(lost));
        // The new intent fills in the phone and the new password, so a single tap logs in with
        // them.
        assertEquals(phone, text(screen, R.id.et_phone));
        assertEquals("654321", text(screen, R.id.et_pwd));
        click(screen, R.id.btn_login);
        waitFor(finished(screen));
        assertNotEquals("-1", GlobalParam.getUserId());
    }

    /** Picks a gallery picture for the avatar row, crops it and waits for its upload. */
    private static void addPicture(Activity screen, int row) throws Exception {
        click(screen, row);
        File picture = new File(screen.getCacheDir(), "me.png");
        // Three bytes are enough because the file only has to exist for the pick and crop. Its
        // .png name is what the server's portrait ends with later.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // pickAndCrop's returned screen must have finished. The latest dialog is then taken as the
        // loading dialog and waited on until it is hidden.
        assertTrue(pickAndCrop(screen, picture).isFinishing());
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isShowing();
            }
        });
    }

    /** Confirms the wheel pop-up a row opens, at its first entry (男 / today's date). */
    private static void wheel(Activity screen, int row) {
        click(screen, row);
        // tv_commit comes from the wheel library's resources, hence that library's R class and not
        // the app's.
        latestPopup().getContentView().findViewById(com.valrenia.jumpboxlibrary.R.id.tv_commit).performClick();
    }

    /** Picks the first city of the first province. */
    private static void city(Activity screen, int row) {
        click(screen, row);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.subListView)).performItemClick(null, 0, 0);
    }

    /**
     * Opens the label screen for a result, types the label, confirms with tv_right and hands the
     * result back to the row's screen.
     */
    private static void label(Activity screen, int row, String label) throws Exception {
        click(screen, row);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        Activity lable = start(started.intent);
        type(lable, R.id.et_lable, label);
        click(lable, R.id.tv_right);
        answer(screen, started, lable);
    }

    private static ListView loadedList(final Activity screen) {
        // Waits until the screen has set an adapter on the list. Callers then read rows from that
        // adapter.
        final ListView list = (ListView) screen.findViewById(R.id.list_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        return list;
    }

    // Nothing in the app starts the profile screens (RegisterActivity registers the number itself and returns it for
    // the automatic log-in): they are started with the extras they read, after the start put the city database in place.

    /** After registering: the log-in screen gets phone and password, and the server holds the profile. */
    private static void assertRegistered(Activity screen, String phone) {
        // The success toast is waited for before the started intent is read.
        waitFor(toastIs("注册成功"));
        Intent back = nextStarted(screen);
        assertEquals(LoginActivity_.class.getName(), back.getComponent().getClassName());
        assertEquals(phone, back.getStringExtra("phone"));
        assertEquals("123456", back.getStringExtra("pwd"));
        // Logs in on the server directly to read back the saved profile. Gender 1 comes from the
        // first wheel entry, the city from the first city, the industry from job row 1, and the
        // position from the label.
        JSONObject user = post("account/login", "mobile", phone, "passwd", "123456").getJSONObject("user");
        assertEquals("小明", user.getString("nickname"));
        assertEquals("1", user.getString("gender"));
        assertEquals("广州市", user.getString("location"));
        assertEquals("金融", user.getString("industry"));
        assertEquals("设计师", user.getString("position"));
        assertTrue(user.getString("portrait").endsWith(".png"));
    }

    @Test
    public void registrationProfileInTwoStepsRegistersTheUserWithIt() throws Exception {
        // The returned log-in screen is not used here.
        startApp();
        String phone = newPhone();
        // phone and password are the extras the profile screens read and later hand to the log-in
        // screen.
        Activity data1 = start(new Intent(RuntimeEnvironment.getApplication(), RegData1Activity_.class)
                .putExtra("phone", phone).putExtra("password", "123456"));
        type(data1, R.id.et_nickname, "小明");
        wheel(data1, R.id.ll_sex);
        wheel(data1, R.id.ll_age);
        addPicture(data1, R.id.ll_add);
        // tv_go moves to the second step, whose started intent is opened by hand below.
        click(data1, R.id.tv_go);

        Activity data2 = start(nextStarted(data1));
        city(data2, R.id.ll_address);
        // tv_city shows province and city joined together.
        assertEquals("广东省广州市", text(data2, R.id.tv_city));
        click(data2, R.id.ll_job);
        ShadowActivity.IntentForResult started = shadowOf(data2).getNextStartedActivityForResult();
        Activity job = start(started.intent);
        ListView list = loadedList(job);
        // This job screen takes the choice from the list's item click on row 1, whereas the
        // one-page form clicks the row's rl_content.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        answer(data2, started, job);
        label(data2, R.id.ll_lable, "设计师");
        click(data2, R.id.tv_go);
        assertRegistered(data2, phone);
    }

    @Test
    public void registrationProfileOnOnePageRegistersTheUserWithIt() throws Exception {
        startApp();
        String phone = newPhone();
        Activity data = start(new Intent(RuntimeEnvironment.getApplication(), MyData1Activity_.class)
                .putExtra("phone", phone).putExtra("password", "123456"));
        addPicture(data, R.id.rl_photo);
        type(data, R.id.et_nickname, "小明");
        wheel(data, R.id.rl_six);
        wheel(data, R.id.rl_age);
        city(data, R.id.rl_city);
        click(data, R.id.rl_hangye);
        ShadowActivity.IntentForResult started = shadowOf(data).getNextStartedActivityForResult();
        Activity job = start(started.intent);
        ListView list = loadedList(job);
        click(job, R.id.tv_right);
        assertEquals("请先选择您所在的行业", latestToast());
        // The choice here is made by clicking rl_content of row 1, so the industry matches the one
        // in the two-step form.
        list.getAdapter().getView(1, null, list).findViewById(R.id.rl_content).performClick();
        click(job, R.id.tv_right);
        answer(data, started, job);
        label(data, R.id.rl_lable, "设计师");
        // tv_right submits the one-page form, where the two-step form uses tv_go on its second
        // page.
        click(data, R.id.tv_right);
        assertRegistered(data, phone);
    }
}
