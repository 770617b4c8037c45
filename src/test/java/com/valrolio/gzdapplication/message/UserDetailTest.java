/*
 * Robolectric tests of the user profile screen, run against the server that the base test case
 * posts to. Each test builds users, skills and orders through post calls, opens a profile by uid
 * and checks what the header, the skills page and the reviews page show. The package helpers
 * profile and page are shared by these tests and by MineTest: profile starts the screen and waits
 * until the name is loaded, and page scans the view pager for the list whose adapter has the given
 * type. The follow test also checks that the Mine tab, the community list and community/fuser all
 * see one follow relation.
 */
package com.valrolio.gzdapplication.message;

import static com.valrolio.gzdapplication.message.MessageTest.skill;
import static com.valrolio.gzdapplication.message.MessageTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.valrolio.gzdapplication.AppTestCase;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.adapter.PublishPeopleAdapter;
import com.valrolio.gzdapplication.adapter.SkillAdapter;
import com.valrolio.gzdapplication.bean.CommentBean;
import com.valrolio.gzdapplication.ui.activity.MainActivity_;
import com.valrolio.gzdapplication.ui.activity.publish.PublishDetailActivity_;
import com.valrolio.gzdapplication.ui.activity.user.UserDetailActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineCommunityActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** A user's profile: skills, data, reviews, following. */
public class UserDetailTest extends AppTestCase {

    /**
     * Returns only after tv_name shows the expected name, so callers get a loaded screen; the uid
     * goes in the "uid" extra, the same extra the follow lists send.
     */
    static UserDetailActivity_ profile(String uid, String name) {
        UserDetailActivity_ profile = start(UserDetailActivity_.class, new Intent().putExtra("uid", uid));
        waitFor(textIs(profile, R.id.tv_name, name));
        return profile;
    }

    /** The list of the profile's page whose adapter is of this type, once it is there. */
    static ListView page(final UserDetailActivity_ profile, final Class<? extends ListAdapter> type) {
        // A one-element array lets the anonymous Callable hand the list back; once a match is
        // stored it is not cleared on later polls.
        final ListView[] found = new ListView[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ViewGroup pager = (ViewGroup) profile.findViewById(R.id.view_pager);
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View list = pager.getChildAt(i).findViewById(R.id.list_view);
                    // Each list_view is a container whose child 1 is the ListView; child 0 is the
                    // refresh indicator, which the reviews test reads. Pages without list_view are
                    // skipped.
                    if (list != null && type.isInstance(((ListView) ((ViewGroup) list).getChildAt(1)).getAdapter())) {
                        found[0] = (ListView) ((ViewGroup) list).getChildAt(1);
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    @Test
    public void profileShowsSkillsDataAndReviews() {
        // Going by the assertions below, gender 0 is expected to show as 女 and industry 2 as 金融.
        String phone = user("小白", "gender", "0", "position", "设计师", "industry", "2");
        String b = uid(phone), c = uid(user("小陈"));
        String skill = skill(b, "修电脑", "0");
        // c books b's skill, which creates an order; its oid is read from the first entry of b's
        // message list.
        book(skill, c);
        String order = post("message/list", "uid", b, "page", "1", "size", "15").getJSONArray("message")
                .getJSONObject(0).getString("oid");
        // The order goes through agree, pay and complete before c can post the 4-star review that
        // the reviews page must show.
        post("orders/sellagree", "id", order);
        post("orders/buypay", "id", order);
        post("orders/buycomp", "id", order);
        post("orders/buytalk", "id", order, "uid", c, "star", "4", "content", "修得很好");
        // The profile is then seen by a newly logged-in user, not by b or c.
        logInNewUser();

        UserDetailActivity_ profile = profile(b, "小白");
        View screen = profile.getWindow().getDecorView();
        // Nobody follows b and b follows nobody, so both counts are 0.
        assertEquals("关注0  |  粉丝0", text(screen, R.id.tv_address));
        assertEquals("设计师", text(screen, R.id.position));
        ListView skills = page(profile, SkillAdapter.class);
        assertEquals(1, skills.getAdapter().getCount());
        assertEquals("修电脑", text(skills.getAdapter().getView(0, null, skills), R.id.tv_title));
        // Tapping the skill row opens its publish detail, with the skill id as mid.
        click(skills, 0);
        Intent detail = nextStarted(profile);
        assertEquals(PublishDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(skill, detail.getStringExtra("mid"));

        waitFor(textIs(screen, R.id.tv_sex, "女"));
        assertEquals("金融", text(screen, R.id.tv_business));
        // tv_appraise switches the pager to the reviews page, whose adapter is a
        // PublishPeopleAdapter.
        profile.findViewById(R.id.tv_appraise).performClick();
        ListView reviews = page(profile, PublishPeopleAdapter.class);
        assertEquals(1, reviews.getAdapter().getCount());
        assertEquals("修得很好", ((CommentBean) reviews.getAdapter().getItem(0)).message);
        assertEquals("小陈", ((CommentBean) reviews.getAdapter().getItem(0)).nickname);
    }

    @Test
    public void aFailedReloadOfTheReviewsStopsItsIndicator() {
        UserDetailActivity_ profile = profile(uid(user("小白")), "小白");
        profile.findViewById(R.id.tv_appraise).performClick();
        ListView reviews = page(profile, PublishPeopleAdapter.class);
        View indicator = ((ViewGroup) reviews.getParent()).getChildAt(0);
        offline();
        // With the network off, the pull shows the indicator at once; after the failure toast it
        // must be hidden.
        pullDown(reviews);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        waitFor(toastIs("网络连接失败，请检查网络"));
        assertEquals(View.GONE, indicator.getVisibility());
    }

    @Test
    public void followingFromAProfileIsTheOneFollowRelationOfTheMineTabAndTheCommunity() {
        String b = uid(user("小白"));
        String me = logIn(user("我"));
        UserDetailActivity_ profile = profile(b, "小白");
        View love = profile.findViewById(R.id.tv_love);
        // The logged-in user me follows b from b's profile.
        love.performClick();
        waitFor(popupShows(R.id.toast_des, "关注成功"));
        assertTrue(profile.isLove);
        // Unfollowing asks first; then following again.
        love.performClick();
        // Unfollowing shows a confirm popup; pressing left confirms it, and isLove turns false.
        assertEquals("是否取消关注此人", answerPopup(R.id.tv_content, R.id.left));
        waitFor(follows(profile, false));
        love.performClick();
        waitFor(popupShows(R.id.toast_des, "关注成功"));

        // A fresh main screen loads the Mine tab's counts, which must show the one follow.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        ((RadioButton) main.findViewById(R.id.rb_mine)).setChecked(true);
        waitFor(textIs(main, R.id.tv_attention_number, "1"));
        main.findViewById(R.id.mine_attention).performClick();
        MineCommunityActivity_ community = start(MineCommunityActivity_.class, nextStarted(main));
        // Child 1 of community_attention is its ListView, the same layout that page relies on.
        ListView follows = (ListView) ((ViewGroup) community.findViewById(R.id.community_attention)).getChildAt(1);
        waitFor(rows(follows, 1));
        assertEquals("小白", text(follows.getAdapter().getView(0, null, follows), R.id.attention_name));

        // The community's follow button toggles the same relation.
        post("community/fuser", "urid", b, "uid", me);
        // Posting community/fuser for the same pair turns the follow off, and a newly opened
        // profile shows it.
        assertFalse(profile(b, "小白").isLove);

        // Following yourself is refused.
        profile = profile(me, "我");
        // On one's own profile the follow button only shows a refusal toast, and isLove stays
        // false.
        profile.findViewById(R.id.tv_love).performClick();
        assertEquals("不能关注自己", latestToast());
        assertFalse(profile.isLove);
    }
}
