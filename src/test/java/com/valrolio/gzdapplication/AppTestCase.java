package com.valrolio.gzdapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.activity.login.LoginActivity_;
import com.valrolio.gzdapplication.ui.activity.user.UserDetailActivity_;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import standin.BackendServer;

/**
 * Runs the app under Robolectric against the stand-in backend, which the JDK's proxy settings point the
 * app's own HTTP calls at (the app keeps its host names).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static BackendServer server;
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 1000000));

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }

    /** Cuts the app off from the backend: its requests fail as with no network, until online(). */
    public static void offline() {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Points the app at the backend again (after each test too). */
    @After
    public void online() {
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /** Lets the requests under way answer (after each test too, so that none answers in the next one). */
    @After
    public void settle() {
        Callable<Boolean> done = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return noRequests();
            }
        };
        do {
            waitFor(done);
            idle();
        } while (!noRequests());
    }

    private static boolean noRequests() {
        ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(BaseNetUtils.class, "EXECUTOR");
        return requests.getActiveCount() == 0 && requests.getQueue().isEmpty();
    }

    /** Runs the main looper until the condition holds: replies and chat events arrive from other threads. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Runs what the main looper holds for now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new mobile number, unique in this run. */
    public static String newPhone() {
        return "138" + String.format("%08d", phones.incrementAndGet());
    }

    /** Posts form fields to the stand-in backend as the app does, for a test's own set-up. */
    public static JSONObject post(String path, String... fields) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                        .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL("http://www.app.example/api/" + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            JSONObject reply = JSON.parseObject(bytes.toString("UTF-8"));
            assertEquals(path, "", reply.getString("error"));
            return reply;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Registers a user on the backend, with these profile fields (name, value...) if any; returns its mobile number
     * (the password is "123456").
     */
    public static String registerUser(String... fields) {
        String phone = newPhone();
        post("account/rmessage", "mobile", phone);
        String[] all = new String[6 + fields.length];
        System.arraycopy(new String[]{"mobile", phone, "passwd", "123456", "repass", "123456"}, 0, all, 0, 6);
        System.arraycopy(fields, 0, all, 6, fields.length);
        post("account/register", all);
        return phone;
    }

    /** The uid (and chat user name) of a registered user. */
    public static String uid(String phone) {
        return post("account/login", "mobile", phone, "passwd", "123456").getJSONObject("user").getString("id");
    }

    /** A registered user who is not logged in on the device; returns its uid. */
    public static String newUser() {
        return uid(registerUser());
    }

    /** The balance of a user's wallet. */
    public static String balance(String uid) {
        return post("finance/wallet", "uid", uid).getJSONObject("wallet").getString("over");
    }

    /** Puts money in a user's wallet by a recharge the payment service reports paid. */
    public static void recharge(String uid, String money) {
        post("finance/paynotice", "paystring", post("finance/alirech", "uid", uid, "money", money).getString("paystring"));
    }

    /** buyer books a new skill of seller: a new order; returns its id. */
    public static String book(String seller, String buyer, String name, String price) {
        post("technology/release", "uid", seller, "name", name, "type", "501", "content", "c", "image", "",
                "service", "[{\"price\":\"" + price + "\",\"unit\":\"0\",\"way\":\"0\",\"free\":\"-1\"}]");
        return book(post("technology/mine", "uid", seller, "page", "1", "size", "10").getJSONArray("technology")
                .getJSONObject(0).getString("id"), buyer);
    }

    /** buyer books the skill: a new order; returns its id. */
    public static String book(String skill, String buyer) {
        post("technology/reserve", "uid", buyer, "id", skill, "address", "北京", "startdate", "20250101",
                "enddate", "20250101", "starttime", "0900", "endtime", "1000");
        return post("orders/buylist", "uid", buyer, "page", "0", "size", "10", "type", "0").getJSONArray("order")
                .getJSONObject(0).getString("id");
    }

    /** Publishes a task for one person, without a picture. */
    public static void publishTask(String uid, String name, String type, String price) {
        post("mission/reserve", "uid", uid, "name", name, "type", type, "people", "0", "address", "体育馆",
                "price", price, "descript", "帮忙", "images", "", "startdate", "20300101", "enddate", "20300102",
                "starttime", "0900", "endtime", "1800");
    }

    /** Logs a registered user in through the log-in screen, as a person would; returns its uid. */
    public static String logIn(String phone) {
        final ActivityController<LoginActivity_> controller = Robolectric.buildActivity(LoginActivity_.class,
                new Intent().putExtra("flag", 1)).setup();
        LoginActivity_ login = controller.get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(finished(login));
        controller.pause().stop().destroy();
        return GlobalParam.getUserId();
    }

    /** Ships the city database as the app does on its start: the splash screen puts it in place. */
    public static void shipCityDatabase() {
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    /** A new user, registered and logged in; returns its uid. */
    public static String logInNewUser() {
        return logIn(registerUser());
    }

    public static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    /** The text of the latest toast, the app's own toast view included. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        if (view != null && view.findViewById(R.id.toast_des) != null) {
            return ((TextView) view.findViewById(R.id.toast_des)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The latest toast reads the text. */
    public static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(latestToast());
            }
        };
    }

    /** The intent of the next activity the app started, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Builds the activity of this type with the intent, through to resumed. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Builds the activity an intent names, with that intent. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Hands the result the started screen set back to the screen that started it. */
    public static void returnResult(Activity caller, Intent started, Activity callee) {
        shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** The text of the view id. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of the view id below parent. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Types the text into the view id. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The view id shows the text (false while there is no such view). */
    public static Callable<Boolean> textIs(Activity activity, int id, String text) {
        return textIs(activity.getWindow().getDecorView(), id, text);
    }

    /** The view id below parent shows the text (false while there is no such view). */
    public static Callable<Boolean> textIs(final View parent, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return parent.findViewById(id) != null && text.equals(text(parent, id));
            }
        };
    }

    /** The list inside the pull-to-refresh view id. */
    public static ListView list(Activity activity, int id) {
        return list(activity.getWindow().getDecorView(), id);
    }

    /** The list inside the pull-to-refresh view id below parent. */
    public static ListView list(View parent, int id) {
        return ((PullToRefreshListView) parent.findViewById(id)).getRefreshableView();
    }

    /** The list inside the pull-to-refresh view id, once it holds n rows. */
    public static ListView listWithRows(Activity activity, int id, int n) {
        ListView list = list(activity, id);
        waitFor(rows(list, n));
        return list;
    }

    /** The list holds n rows, header views included. */
    public static Callable<Boolean> rows(final ListView list, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == n;
            }
        };
    }

    /** The list holds n rows besides its header views. */
    public static Callable<Boolean> rowsUnderHeaders(final ListView list, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == n;
            }
        };
    }

    /** Taps the row at position. */
    public static void click(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getItemIdAtPosition(position));
    }

    /** An upward drag at the end of the list: its pull-to-refresh view asks for the next page. */
    public static void pullUp(ListView list) {
        drag(list, list.getCount() - 1, 400, 20);
    }

    /** A downward drag at the top of the list: its pull-to-refresh view asks for a refresh. */
    public static void pullDown(ListView list) {
        drag(list, 0, 20, 400);
    }

    /** A drag on the list, shown from the row at position, from height y0 to y1. */
    private static void drag(ListView list, int position, int y0, int y1) {
        list.setSelection(position);
        idle();
        swipe(list, y0, y1);
    }

    /** A drag on the list's pull-to-refresh view as it is, from height y0 to y1. */
    public static void swipe(ListView list, int y0, int y1) {
        PullToRefreshListView pull = (PullToRefreshListView) list.getParent();
        long now = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, y0}, {MotionEvent.ACTION_MOVE, (y0 + y1) / 2},
                {MotionEvent.ACTION_MOVE, y1}, {MotionEvent.ACTION_UP, y1}}) {
            MotionEvent event = MotionEvent.obtain(now, now, e[0], 100, e[1], 0);
            pull.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The list's pull-to-refresh view has no refresh under way (its header is hidden). */
    public static Callable<Boolean> refreshed(final ListView list) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return header(list).getVisibility() == View.GONE;
            }
        };
    }

    /** The pull-down header of the list, which every answer to a load of the list closes, setting its text anew. */
    public static TextView header(ListView list) {
        return (TextView) ((ViewGroup) list.getParent()).getChildAt(0);
    }

    /** The list's load has had its answer since its header's text was last cleared (or since the screen opened). */
    public static Callable<Boolean> answered(final ListView list) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return header(list).getText().toString().equals("下拉刷新");
            }
        };
    }

    /** Pulls the list up while offline and waits for the failure, which closes the pull-down header anew. */
    public void pullUpOffline(ListView list) {
        header(list).setText("");
        offline();
        pullUp(list);
        waitFor(answered(list));
        online();
    }

    /** The latest pop-up window the app showed, or null. */
    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The text of the view id of the latest pop-up while it shows, else null. */
    public static String popupText(int id) {
        PopupWindow popup = latestPopup();
        View view = popup == null || !popup.isShowing() ? null : popup.getContentView().findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** The latest pop-up shows, its view id holding the text. */
    public static Callable<Boolean> popupShows(final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(popupText(id));
            }
        };
    }

    /** The text of the latest pop-up's view textId (see popupText); its button buttonId is then tapped. */
    public static String answerPopup(int textId, int buttonId) {
        String text = popupText(textId);
        latestPopup().getContentView().findViewById(buttonId).performClick();
        return text;
    }

    /** An entry of the latest action sheet (a dialog). */
    public static View sheetItem(int index) {
        return ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(index);
    }

    /** Takes the action sheet's album entry, hands picture back as the chosen one and crops it (see cropAndReturn). */
    public static Activity pickAndCrop(Activity screen, File picture) throws ClassNotFoundException {
        sheetItem(2).performClick();
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return cropAndReturn(screen);
    }

    /** Runs the crop screen that screen started, hands its result back to screen and returns the crop screen. */
    public static Activity cropAndReturn(Activity screen) throws ClassNotFoundException {
        Intent cropping = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity crop = start(cropping);
        crop.findViewById(R.id.rl_botom_clip).performClick();
        returnResult(screen, cropping, crop);
        return crop;
    }

    /** The profile shows whether its user is followed. */
    public static Callable<Boolean> follows(final UserDetailActivity_ profile, final boolean love) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return profile.isLove == love;
            }
        };
    }

    /** Writes a PNG of one colour. */
    public static void writePicture(File file, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, rgb);
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
    }

    /** The bytes the URL serves. */
    public static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
