/*
 * Drives the community screens end to end against the server. Tests create users, posts, comments
 * and follows through post(...) calls, then start activities and read their lists, texts, toasts
 * and started intents. Lists load asynchronously, so rows are awaited with waitFor. The community
 * and comment lists carry a header at row 0, so their counts are one above the number of entries.
 * Screens opened for a result get that result delivered by hand with receiveResult, and that
 * delivery is what makes the calling screen reload. The helpers at the end publish posts, look up
 * post ids newest first, pick and crop gallery pictures, and wait for views to exist.
 */
package com.valrolio.gzdapplication.community;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valrolio.gzdapplication.AppTestCase;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.PlotBean;
import com.valrolio.gzdapplication.ui.activity.MainActivity_;
import com.valrolio.gzdapplication.ui.activity.login.LoginActivity_;
import com.valrolio.gzdapplication.ui.activity.plot.CommentActivity_;
import com.valrolio.gzdapplication.ui.activity.plot.PlotDetailActivity_;
import com.valrolio.gzdapplication.ui.activity.plot.PlotNoticeActivity_;
import com.valrolio.gzdapplication.ui.activity.plot.PostDetailActivity_;
import com.valrolio.gzdapplication.ui.activity.plot.PublishPostActivity_;
import com.valrolio.gzdapplication.ui.activity.plot.SubjectPlotActivity_;
import com.valrolio.gzdapplication.ui.activity.user.UserDetailActivity_;
import com.valrolio.gzdapplication.ui.mine.persondata.MyPostActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;


/** Communities, their posts and comments, publishing a post, and My posts. */
public class CommunityTest extends AppTestCase {

    @Test
    public void homeOpensTheCommunitiesFollowedRecommendedHotAndAllInPages() {
        String me = logInNewUser();
        // The new user follows community 2 on the server first, so the followed section holds
        // exactly that one community.
        post("community/fcomm", "id", "2", "uid", me);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // The home tab fills in after setup, so the test waits until the more-communities view
        // exists before clicking it.
        waitFor(shown(main, R.id.tv_more_plot));
        main.findViewById(R.id.tv_more_plot).performClick();
        Intent started = nextStarted(main);
        assertEquals(SubjectPlotActivity_.class.getName(), started.getComponent().getClassName());
        SubjectPlotActivity_ plots = start(SubjectPlotActivity_.class, started);

        ViewPager pager = (ViewPager) plots.findViewById(R.id.view_pager);
        // Pager page 0 is the sectioned subject page; page 1 is the plain list of all communities.
        ListView subject = list(pager.getChildAt(0), R.id.list_view);
        waitFor(rows(subject, 12)); // 3 section rows + 1 followed + 5 recommended + 3 hot
        assertEquals("我关注的社区", text(subject.getAdapter().getView(0, null, subject), R.id.tv_title));
        assertEquals("推荐社区", text(subject.getAdapter().getView(2, null, subject), R.id.tv_title));
        assertFalse(subject.getAdapter().isEnabled(0)); // a section row opens nothing
        // Row 1 is the followed community. Its id 2 is what clicking it sends as the int extra
        // "id".
        assertEquals(2, ((PlotBean) subject.getAdapter().getItem(1)).id);
        click(subject, 1);
        assertEquals(2, nextStarted(plots).getIntExtra("id", 0));

        // Tapping the all tab turns the pager to page 1 and colours that tab base_green2.
        plots.findViewById(R.id.tv_all).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(plots.getResources().getColor(R.color.base_green2),
                ((TextView) plots.findViewById(R.id.tv_all)).getCurrentTextColor());
        ListView all = list(pager.getChildAt(1), R.id.list_view);
        // All communities come five to a page. The first load shows 5 rows and a pull-up adds the
        // sixth. A further pull-up finds none, shows the no-more-data toast, and leaves the count
        // at 6.
        waitFor(rows(all, 5));
        pullUp(all);
        waitFor(rows(all, 6));
        pullUp(all);
        waitFor(toastIs("没有更多数据了"));
        assertEquals(6, all.getCount());
        // Row 5 is the sixth community, id 6.
        click(all, 5);
        assertEquals(6, nextStarted(plots).getIntExtra("id", 0));
    }

    @Test
    public void communityShowsItsPostsAndNoticeAndIsFollowedAndUnfollowed() {
        // The author is never logged in here, so the screen starts with no logged-in user.
        String author = newUser();
        release(author, "3", "第一帖", "");
        release(author, "3", "第二帖", "p.png");
        PlotDetailActivity_ plot = start(PlotDetailActivity_.class, new Intent().putExtra("id", 3));
        ListView posts = list(plot, R.id.list_view);
        // Three rows: the header at row 0 and the two posts newest first, so row 1 is the second
        // post.
        waitFor(rows(posts, 3));
        assertEquals("运动健身", text(plot, R.id.tv_plot_name));
        // One author posted twice and the people count reads 1, so it counts posters rather than
        // posts.
        assertEquals("发布人数 1", text(plot, R.id.tv_people));
        assertEquals("第二帖", text(posts.getAdapter().getView(1, null, posts), R.id.tv_post_title));

        plot.findViewById(R.id.tv_favorite).performClick(); // logged out
        // Following while logged out opens the login screen.
        assertEquals(LoginActivity_.class.getName(), nextStarted(plot).getComponent().getClassName());
        // After logging in, the same button toggles. Following shows the success popup and
        // relabels the button; a second tap unfollows and restores "+ 关注".
        logInNewUser();
        plot.findViewById(R.id.tv_favorite).performClick();
        waitFor(textIs(plot, R.id.tv_favorite, "取消关注"));
        assertEquals("关注成功!", popupText(R.id.toast_des));
        plot.findViewById(R.id.tv_favorite).performClick();
        waitFor(textIs(plot, R.id.tv_favorite, "+ 关注"));
        assertEquals("您已取消关注!", popupText(R.id.toast_des));

        // The notice row opens the notice screen, which shows the community's label text.
        plot.findViewById(R.id.ll_notice).performClick();
        PlotNoticeActivity_ notice = start(PlotNoticeActivity_.class, nextStarted(plot));
        assertEquals("一起运动，互相监督。", text(notice, R.id.tv_lable));

        // Row 2 is the older post, index 1 in the author's newest-first list, and its id goes out
        // as the string extra "mid".
        click(posts, 2);
        assertEquals(firstPostId(author, 1), nextStarted(plot).getStringExtra("mid"));
    }

    @Test
    public void publishingAPostWithPicturesShowsItInTheCommunityAndInMyPosts() throws Exception {
        logInNewUser();
        // Community 4 has no posts yet, so its list holds only the header.
        PlotDetailActivity_ plot = start(PlotDetailActivity_.class, new Intent().putExtra("id", 4));
        ListView posts = list(plot, R.id.list_view);
        waitFor(rows(posts, 1)); // a community without posts
        plot.findViewById(R.id.tv_publish).performClick();
        // Publishing is opened for a result, so the intent is read from the started-for-result
        // record and kept to deliver the result later.
        Intent started = shadowOf(plot).getNextStartedActivityForResult().intent;
        PublishPostActivity_ publish = start(PublishPostActivity_.class, started);

        // Validation runs in order: an empty title is refused first, then a post with no picture.
        publish.findViewById(R.id.btn_publish).performClick();
        assertEquals("请填写标题", latestToast());
        ((TextView) publish.findViewById(R.id.et_name)).setText("我的猫");
        ((TextView) publish.findViewById(R.id.et_content)).setText("它叫小白");
        publish.findViewById(R.id.btn_publish).performClick();
        assertEquals("至少上传一张图片", latestToast());

        ViewGroup thumbs = (ViewGroup) publish.findViewById(R.id.ll_container);
        // Three picks through the add button fill three thumbnails: red, green, blue. Tapping the
        // first thumbnail then replaces its picture with yellow. So the first uploaded image is
        // the yellow bytes and the count stays 3.
        pickPicture(publish, publish.findViewById(R.id.iv_image), 0xff0000);
        byte[] second = pickPicture(publish, publish.findViewById(R.id.iv_image), 0x00ff00);
        byte[] third = pickPicture(publish, publish.findViewById(R.id.iv_image), 0x0000ff);
        byte[] first = pickPicture(publish, ((ViewGroup) thumbs.getChildAt(0)).getChildAt(0), 0xffff00);
        assertEquals(3, thumbs.getChildCount());
        // With three thumbnails, the add button refuses a fourth picture.
        publish.findViewById(R.id.iv_image).performClick();
        assertEquals("最多只能上传三张图片", latestToast());

        publish.findViewById(R.id.btn_publish).performClick();
        waitFor(popupShows(R.id.toast_des, "恭喜您!发布成功"));
        // The publish screen finishes only after a delay, so the main looper is run two seconds
        // forward before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(publish.isFinishing());
        // Result code 111 is then handed to the community screen, and receiving it makes that
        // screen reload its posts.
        assertEquals(111, shadowOf(publish).getResultCode());
        shadowOf(plot).receiveResult(started, 111, null);
        waitFor(rows(posts, 2));
        assertEquals("我的猫", text(posts.getAdapter().getView(1, null, posts), R.id.tv_post_title));
        // This is the newest post in community 4. Each of its three image urls must download
        // exactly the bytes picked for that slot.
        JSONObject mine = post("community/posts", "id", "4", "page", "1", "size", "5")
                .getJSONArray("posts").getJSONObject(0);
        assertArrayEquals(first, download(mine.getString("image1")));
        assertArrayEquals(second, download(mine.getString("image2")));
        assertArrayEquals(third, download(mine.getString("image3")));

        // My posts shows the same post at row 0, with no header row.
        ListView myPosts = list(start(MyPostActivity_.class, new Intent()), R.id.list_view);
        waitFor(rows(myPosts, 1));
        assertEquals("我的猫", text(myPosts.getAdapter().getView(0, null, myPosts), R.id.tv_post_title));
    }

    @Test
    public void postShowsPicturesCommentsAndFollowsItsAuthor() {
        // The author's phone is kept so the test can log in as the author later.
        String authorPhone = registerUser(), author = uid(authorPhone);
        release(author, "5", "看日落", "a.png");
        String mid = firstPostId(author, 0);
        // A different new user comments, so the comment count is 1 and the viewer logged in next
        // is a third user.
        post("community/comment", "id", mid, "uid", newUser(), "content", "真美");
        String me = logInNewUser();
        PostDetailActivity_ detail = start(PostDetailActivity_.class, new Intent().putExtra("mid", mid));
        ListView comments = list(detail, R.id.list_view);
        // Two rows: the header and the one comment.
        waitFor(rows(comments, 2));
        assertEquals("看日落", text(detail, R.id.tv_post_title));
        assertEquals("1", text(detail, R.id.tv_post_comment_num));
        // One image was posted, so the picture pager has one page.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals("真美", text(comments.getAdapter().getView(1, null, comments), R.id.tv_content));

        // Following from a post follows its author. The server's follow list for the viewer then
        // starts with the author's id.
        detail.findViewById(R.id.tv_favorite).performClick();
        waitFor(textIs(detail, R.id.tv_favorite, "取消关注"));
        assertEquals(author, post("userinfo/follow", "uid", me, "page", "1", "size", "10")
                .getJSONArray("user").getJSONObject(0).getString("id"));
        // Tapping the author row opens that user's profile, with the author's uid as a string
        // extra.
        detail.findViewById(R.id.rl_user).performClick();
        Intent profile = nextStarted(detail);
        assertEquals(UserDetailActivity_.class.getName(), profile.getComponent().getClassName());
        assertEquals(author, profile.getStringExtra("uid"));

        // Logged in as the author, the same follow button refuses with a cannot-follow-yourself
        // toast.
        logIn(authorPhone);
        detail.findViewById(R.id.tv_favorite).performClick();
        assertEquals("不能关注自己", latestToast());
    }

    @Test
    public void commentingRefusesAnEmptyCommentAndShowsTheNewOne() {
        String author = newUser();
        // Posted with an empty image name, so the picture pager below has zero pages.
        release(author, "5", "求推荐书", "");
        logInNewUser();
        PostDetailActivity_ detail = start(PostDetailActivity_.class,
                new Intent().putExtra("mid", firstPostId(author, 0)));
        ListView comments = list(detail, R.id.list_view);
        waitFor(rows(comments, 1));
        assertEquals(0, ((ViewPager) detail.findViewById(R.id.view_pager)).getAdapter().getCount());
        detail.findViewById(R.id.tv_comment).performClick();
        // Commenting is opened for a result, and the intent is kept to deliver that result back.
        Intent started = shadowOf(detail).getNextStartedActivityForResult().intent;
        CommentActivity_ comment = start(CommentActivity_.class, started);

        // An empty comment is refused with a toast.
        comment.findViewById(R.id.tv_post).performClick();
        assertEquals("请输入内容", latestToast());
        ((TextView) comment.findViewById(R.id.et_comment)).setText("《活着》");
        comment.findViewById(R.id.tv_post).performClick();
        waitFor(popupShows(R.id.toast_des, "评论成功"));
        // As with publishing, this screen finishes after a delay, so the looper is advanced two
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(comment.isFinishing());
        // Whatever result code the comment screen set is handed back. The detail screen then
        // reloads to two rows with a comment count of 1.
        shadowOf(detail).receiveResult(started, shadowOf(comment).getResultCode(), null);
        waitFor(rows(comments, 2));
        assertEquals("《活着》", text(comments.getAdapter().getView(1, null, comments), R.id.tv_content));
        assertEquals("1", text(detail, R.id.tv_post_comment_num));
    }

    @Test
    public void myPostsFromTheMineTabListMyPostsAndOpenThemReadOnly() {
        String me = logInNewUser();
        // Posted old first, then new, so the newest-first list puts the new post at row 0.
        release(me, "5", "旧帖", "");
        release(me, "6", "新帖", "");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // The Mine tab builds its views later, so the test waits for the my-posts entry to exist.
        main.findViewById(R.id.rb_mine).performClick();
        waitFor(shown(main, R.id.ll_post_a_message));
        main.findViewById(R.id.ll_post_a_message).performClick();
        MyPostActivity_ mine = start(MyPostActivity_.class, nextStarted(main));
        ListView posts = list(mine, R.id.list_view);
        waitFor(rows(posts, 2));
        View row = posts.getAdapter().getView(0, null, posts);
        assertEquals("新帖", text(row, R.id.tv_post_title));
        // Rows in My posts hide the follow button.
        assertEquals(View.GONE, row.findViewById(R.id.tv_favorite).getVisibility());

        click(posts, 1);
        Intent started = nextStarted(mine);
        // The default of 1 makes this assert fail if the "status" extra is absent.
        assertEquals(2, started.getIntExtra("status", 1));
        PostDetailActivity_ detail = start(PostDetailActivity_.class, started);
        waitFor(textIs(detail, R.id.tv_post_title, "旧帖"));
        // Opened with status 2, the detail screen hides its bottom bar and its follow button, so
        // the post is read-only.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_favorite).getVisibility());
    }

    @Test
    public void myPostsShowALaterPostAndNoStaleRowsDuringARefresh() {
        String me = logInNewUser();
        ListView posts = list(start(MyPostActivity_.class, new Intent()), R.id.list_view);
        waitFor(refreshed(posts)); // the first page, empty
        // A post made after the first load appears only after a pull-down refresh.
        release(me, "5", "后来的帖", "");
        pullDown(posts);
        waitFor(rows(posts, 1));
        // Offline, the refresh clears the list, and the failed reply must not bring the old row
        // back.
        offline();
        pullDown(posts);
        assertEquals(0, posts.getCount()); // the list view is told at once, before the reply
        waitFor(refreshed(posts));
        assertEquals(0, posts.getCount());
    }

    @Test
    public void postImagesStopTurningWhenTheScreenCloses() {
        String author = newUser();
        release(author, "5", "一张图", "a.png");
        // The controller is kept so the lifecycle can be driven through to destroy.
        ActivityController<PostDetailActivity_> controller = Robolectric.buildActivity(PostDetailActivity_.class,
                new Intent().putExtra("mid", firstPostId(author, 0))).setup();
        waitFor(textIs(controller.get(), R.id.tv_post_title, "一张图"));
        // While a post with an image is shown, the handler holds a pending message 0 that turns
        // the pictures. Destroying the screen must remove it.
        assertTrue(controller.get().handler.hasMessages(0));
        controller.pause().stop().destroy();
        assertFalse(controller.get().handler.hasMessages(0));
    }

    // ---- helpers ----

    private static void release(String uid, String cid, String name, String image1) {
        // The content is the title followed by an ellipsis. An empty image1 posts without a
        // picture.
        post("community/release", "cid", cid, "uid", uid, "name", name, "content", name + "……", "image1", image1);
    }

    /** The id of a user's post, newest first. */
    private static String firstPostId(String uid, int index) {
        // Index 0 is the newest post. Only page 1 of size 10 is fetched, so index must be below
        // the user's post count and at most 9.
        return post("community/mine", "uid", uid, "page", "1", "size", "10").getJSONArray("posts")
                .getJSONObject(index).getString("id");
    }

    /**
     * Picks a picture of one colour from the gallery through the sheet opened by tapping target, crops it,
     * waits for its upload, and returns the bytes uploaded.
     */
    private static byte[] pickPicture(Activity publish, View target, int rgb) throws Exception {
        // Each pick writes a fresh temporary PNG of one solid colour, so different colours give
        // different bytes.
        File file = File.createTempFile("pick", ".png");
        writePicture(file, rgb);
        target.performClick();
        // The crop screen's result names the cropped file in the "path" extra. Those bytes are the
        // ones later compared with the downloads.
        Intent cropped = shadowOf(pickAndCrop(publish, file)).getResultIntent();
        // Right after the crop, the latest dialog is the upload's loading dialog. Waiting until it
        // hides waits for the upload.
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isShowing();
            }
        });
        return Files.readAllBytes(new File(cropped.getStringExtra("path")).toPath());
    }

    private static Callable<Boolean> shown(final Activity activity, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Null until the tab has inflated its layout.
                return activity.findViewById(id) != null;
            }
        };
    }
}
