/*
 * Drives the main screen through its bottom tabs, the double back press that exits, and the
 * publish button, which opens log-in or a menu depending on the user. It also checks how the
 * screen answers a chat disconnect caused by a log-in elsewhere. openMain builds a fully set-up
 * activity, and shownTab returns the single visible child of fl_container, so each check reads the
 * view of the tab chosen last. Tests that need a user call logInNewUser before they build or tap
 * anything, because publish and the conflict handling act differently once someone is logged in.
 */
package com.valrolio.gzdapplication.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.easemob.EMError;
import com.easemob.chat.EMChatManager;
import com.valrolio.gzdapplication.AppTestCase;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.ui.activity.MainActivity_;
import com.valrolio.gzdapplication.ui.activity.login.LoginActivity_;
import com.valrolio.gzdapplication.ui.activity.publish.PublishSkillActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

public class MainScreenTest extends AppTestCase {

    /**
     * setup() takes the activity through create, start, resume and visible, so the returned screen
     * already has its tabs attached and can be clicked at once.
     */
    static MainActivity_ openMain() {
        return Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    /** The one tab fragment's view that fl_container shows. */
    static View shownTab(Activity main) {
        // idle runs first so that pending work from a tab switch just clicked has been applied
        // before the children are scanned.
        idle();
        ViewGroup container = (ViewGroup) main.findViewById(R.id.fl_container);
        View shown = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                // Fails if a second child is also visible, so a screen showing two tab fragments
                // at once is caught instead of the first one being read. With none visible the
                // result is null and the caller's findViewById throws.
                assertNull(shown);
                shown = container.getChildAt(i);
            }
        }
        return shown;
    }

    @Test
    public void tabsShowTheirFragmentsAndBackTwiceExits() {
        MainActivity_ main = openMain();
        // The home tab is recognised by its category view, while the other three tabs are told
        // apart by their tv_title text.
        assertTrue(shownTab(main).findViewById(R.id.category) != null);
        main.findViewById(R.id.rb_find).performClick();
        assertEquals("发现", text(shownTab(main), R.id.tv_title));
        main.findViewById(R.id.rb_message).performClick();
        assertEquals("消息", text(shownTab(main), R.id.tv_title));
        main.findViewById(R.id.rb_mine).performClick();
        assertEquals("个人大厅", text(shownTab(main), R.id.tv_title));
        main.findViewById(R.id.rb_home).performClick();
        assertTrue(shownTab(main).findViewById(R.id.category) != null);

        // The first back press only shows the toast and keeps the activity open. The second one,
        // made right after it, finishes the activity.
        main.onBackPressed();
        assertEquals("再按一次退出", latestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void publishOpensLogInWhenLoggedOutAndTheMenuWhenLoggedIn() {
        MainActivity_ main = openMain();
        // Logged out, the tap starts LoginActivity_ with the int extra flag set to 1 and shows no
        // dialog.
        main.findViewById(R.id.iv_publish).performClick();
        Intent login = nextStarted(main);
        assertEquals(LoginActivity_.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("flag", 0));
        assertNull(ShadowDialog.getLatestDialog());

        // After logging in, the same tap shows the publish menu dialog instead. Choosing the skill
        // entry dismisses the dialog and then starts PublishSkillActivity_.
        logInNewUser();
        main.findViewById(R.id.iv_publish).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        menu.findViewById(R.id.tv_publish_skill).performClick();
        assertFalse(menu.isShowing());
        assertEquals(PublishSkillActivity_.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void aRecreatedMainScreenShowsOneTabAndAloneAnswersALogInElsewhere() {
        // A skill is published first so the home list can grow past one row, which is the sign
        // that the home tab has loaded before the switch to Messages.
        String uid = logInNewUser();
        post("technology/release", "uid", uid, "name", "修电脑", "type", "501", "content", "c", "image", "",
                "service", "[{\"price\":\"50\",\"unit\":\"0\",\"way\":\"0\",\"free\":\"-1\"}]");
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        MainActivity_ old = controller.get();
        final ListView home = list(shownTab(old), R.id.list_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return home.getCount() > 1;
            }
        });
        old.findViewById(R.id.rb_message).performClick();
        // Turned, the screen is made anew: the fragment manager restores its fragments.
        controller.recreate();
        MainActivity_ main = controller.get();
        assertEquals("消息", text(shownTab(main), R.id.tv_title));
        // Both instances still exist here. Only the recreated one may finish on the conflict,
        // which shows the old instance no longer reacts to the chat disconnect.
        EMChatManager.getInstance().notifyDisconnected(EMError.CONNECTION_CONFLICT);
        idle();
        assertTrue(main.isFinishing());
        assertFalse(old.isFinishing());
    }

    @Test
    public void loggedInElsewhereSendsTheUserToLogIn() {
        logInNewUser();
        MainActivity_ main = openMain();
        // settle lets the screen's start-up work finish before the conflict is raised.
        settle();
        // A CONNECTION_CONFLICT disconnect must make the screen toast, start LoginActivity_ and
        // finish itself.
        EMChatManager.getInstance().notifyDisconnected(EMError.CONNECTION_CONFLICT);
        idle();
        assertEquals("您的账号在其他设备登陆", latestToast());
        assertEquals(LoginActivity_.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
