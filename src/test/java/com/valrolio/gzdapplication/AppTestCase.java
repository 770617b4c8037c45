package com.valrolio.gzdapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valrolio.gzdapplication.ui.activity.login.LoginActivity_;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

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

    /** Runs the main looper until the condition holds: replies and chat events arrive from other threads. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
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
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a user on the backend; returns its mobile number (the password is "123456"). */
    public static String registerUser() {
        String phone = newPhone();
        post("account/rmessage", "mobile", phone);
        post("account/register", "mobile", phone, "passwd", "123456", "repass", "123456");
        return phone;
    }

    /** Logs a registered user in through the log-in screen, as a person would; returns its uid. */
    public static String logIn(String phone) {
        final ActivityController<LoginActivity_> controller = Robolectric.buildActivity(LoginActivity_.class,
                new Intent().putExtra("flag", 1)).setup();
        LoginActivity_ login = controller.get();
        ((TextView) login.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(finished(login));
        controller.pause().stop().destroy();
        return com.valrolio.gzdapplication.global.GlobalParam.getUserId();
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

    /** The class name of the next activity the app started, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
