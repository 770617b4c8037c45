/*
 * Starts the app from its launcher entry under Robolectric with native graphics and checks which
 * screen comes after it. Both tests go through launch(). launch() starts the package manager's
 * launch intent, expects that first activity to finish at once, and returns the intent it started
 * next. Whether that next screen is login or main depends on a stored "uid" preference.
 */
package com.valrolio.gzdapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.valrolio.gzdapplication.dao.CityOpenHelper;
import com.valrolio.gzdapplication.ui.activity.MainActivity_;
import com.valrolio.gzdapplication.ui.activity.login.LoginActivity_;
import com.valrolio.gzdapplication.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README "Start"): launches the app as Android does from the manifest's MAIN/LAUNCHER entry
 * against the stand-in server, and writes a PNG of the first screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTestCase {

    /** Starts the launcher activity the package manager names for the app, and returns what it starts next. */
    private static Intent launch() throws Exception {
        // The launch intent is looked up rather than built, so the test follows whichever activity
        // the manifest marks as the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = start(launch);
        // The launcher activity only routes. It must already be finishing when start returns, or
        // no next screen was chosen.
        assertTrue(splash.isFinishing());
        return nextStarted(splash);
    }

    @Test
    public void startShowsTheLoginScreenWithTheCityDatabaseInPlace() throws Exception {
        Intent next = launch();
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
        // By the time the login screen is chosen, the city database file exists and is not empty.
        assertTrue(new File(CityOpenHelper.DATABASE_PATH).length() > 0);

        Activity first = start(next);
        View screen = first.getWindow().getDecorView();
        // The decor view is already laid out, so its width and height size the bitmap. ARGB_8888
        // keeps full colour for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target", "first-screen.png").getAbsoluteFile();
        // mkdirs creates the target directory when it is absent, so the FileOutputStream below can
        // open the file.
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("First screen: " + png);
    }

    @Test
    public void startWithAStoredUserOpensTheMainScreen() throws Exception {
        // A stored "uid" ("7" here) turns the route from the login screen to the main screen.
        SharedPreferencesUtil.saveStringData(RuntimeEnvironment.getApplication(), "uid", "7");
        assertEquals(MainActivity_.class.getName(), launch().getComponent().getClassName());
    }
}
