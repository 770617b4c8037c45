/*
 * On creation, makes sure the city database file exists at CityOpenHelper.DATABASE_PATH by copying
 * the bundled asset there when it is absent. It then picks the next screen from the stored uid and
 * closes itself. The copy runs before the redirect, so a successful copy is in place before either
 * next screen opens. An IOException is only printed, and the redirect goes ahead anyway.
 */
package com.valrolio.gzdapplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valrolio.gzdapplication.dao.CityOpenHelper;
import com.valrolio.gzdapplication.ui.activity.MainActivity_;
import com.valrolio.gzdapplication.ui.activity.login.LoginActivity_;
import com.valrolio.gzdapplication.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Start screen: puts the shipped city database in place, then opens the main screen for a
 * stored user or the login screen otherwise.
 */
public class SplashActivity extends Activity {

    /** The app's folder holding static.dll; set by GlobalApplication at start-up. */
    public static String ROOT_PATH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        File dbFile = new File(CityOpenHelper.DATABASE_PATH);
        // The copy happens only when the file is missing, so an existing database is never
        // overwritten.
        if (!dbFile.exists()) {
            try {
                copyAsset("static.dll", dbFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Intent intent;
        // uid defaults to "-1" when absent, so a missing key and a stored "-1" both count as no
        // signed-in user.
        if (SharedPreferencesUtil.getStringData(this, "uid", "-1").equals("-1")) {
            intent = new Intent(this, LoginActivity_.class);
        } else {
            intent = new Intent(this, MainActivity_.class);
        }
        startActivity(intent);
        // finish takes the splash screen off the back stack, so Back from the next screen does not
        // come back here.
        finish();
    }

    /**
     * Streams the named asset to target, creating parent folders first. Only the len bytes
     * returned by each read are written, since the last chunk is usually shorter than the buffer.
     * For example, a 10,000-byte asset is written as 4096, 4096 and 1808 bytes.
     */
    private void copyAsset(String name, File target) throws IOException {
        target.getParentFile().mkdirs();
        InputStream in = getAssets().open(name);
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
