package com.valrolio.gzdapplication.community;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.valrolio.gzdapplication.AppTestCase;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.PlotBean;
import com.valrolio.gzdapplication.ui.activity.CropPhotoActivity_;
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
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Communities, their posts and comments, publishing a post, and My posts (issue #8). */
public class CommunityTest extends AppTestCase {

    @Test
    public void homeOpensTheCommunitiesFollowedRecommendedHotAndAllInPages() {
        String me = logInNewUser();
        post("community/fcomm", "id", "2", "uid", me);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        waitFor(shown(main, R.id.tv_more_plot));
        main.findViewById(R.id.tv_more_plot).performClick();
        Intent started = nextStarted(main);
        assertEquals(SubjectPlotActivity_.class.getName(), started.getComponent().getClassName());
        SubjectPlotActivity_ plots = open(SubjectPlotActivity_.class, started);

        ViewPager pager = (ViewPager) plots.findViewById(R.id.view_pager);
        ListView subject = list(pager.getChildAt(0));
        waitFor(rows(subject, 12)); // 3 section rows + 1 followed + 5 recommended + 3 hot
        assertEquals("我关注的社区", text(subject.getAdapter().getView(0, null, subject), R.id.tv_title));
        assertEquals("推荐社区", text(subject.getAdapter().getView(2, null, subject), R.id.tv_title));
        assertFalse(subject.getAdapter().isEnabled(0)); // a section row opens nothing
        assertEquals(2, ((PlotBean) subject.getAdapter().getItem(1)).id);
        click(subject, 1);
        assertEquals(2, nextStarted(plots).getIntExtra("id", 0));

        plots.findViewById(R.id.tv_all).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(plots.getResources().getColor(R.color.base_green2),
                ((TextView) plots.findViewById(R.id.tv_all)).getCurrentTextColor());
        ListView all = list(pager.getChildAt(1));
        waitFor(rows(all, 5));
        pullUp(all);
        waitFor(rows(all, 6));
        pullUp(all);
        waitFor(toast("没有更多数据了"));
        assertEquals(6, all.getCount());
        click(all, 5);
        assertEquals(6, nextStarted(plots).getIntExtra("id", 0));
    }

    @Test
    public void communityShowsItsPostsAndNoticeAndIsFollowedAndUnfollowed() {
        String author = user()[1];
        release(author, "3", "第一帖", "");
        release(author, "3", "第二帖", "p.png");
        PlotDetailActivity_ plot = open(PlotDetailActivity_.class, new Intent().putExtra("id", 3));
        ListView posts = list(plot);
        waitFor(rows(posts, 3));
        assertEquals("运动健身", text(plot, R.id.tv_plot_name));
        assertEquals("发布人数 1", text(plot, R.id.tv_people));
        assertEquals("第二帖", text(posts.getAdapter().getView(1, null, posts), R.id.tv_post_title));

        plot.findViewById(R.id.tv_favorite).performClick(); // logged out
        assertEquals(LoginActivity_.class.getName(), nextStarted(plot).getComponent().getClassName());
        logInNewUser();
        plot.findViewById(R.id.tv_favorite).performClick();
        waitFor(textIs(plot, R.id.tv_favorite, "取消关注"));
        assertEquals("关注成功!", popupText(plot));
        plot.findViewById(R.id.tv_favorite).performClick();
        waitFor(textIs(plot, R.id.tv_favorite, "+ 关注"));
        assertEquals("您已取消关注!", popupText(plot));

        plot.findViewById(R.id.ll_notice).performClick();
        PlotNoticeActivity_ notice = open(PlotNoticeActivity_.class, nextStarted(plot));
        assertEquals("一起运动，互相监督。", text(notice, R.id.tv_lable));

        click(posts, 2);
        assertEquals(firstPostId(author, 1), nextStarted(plot).getStringExtra("mid"));
    }

    @Test
    public void publishingAPostWithPicturesShowsItInTheCommunityAndInMyPosts() throws Exception {
        logInNewUser();
        PlotDetailActivity_ plot = open(PlotDetailActivity_.class, new Intent().putExtra("id", 4));
        ListView posts = list(plot);
        waitFor(rows(posts, 1)); // a community without posts
        plot.findViewById(R.id.tv_publish).performClick();
        Intent started = shadowOf(plot).getNextStartedActivityForResult().intent;
        PublishPostActivity_ publish = open(PublishPostActivity_.class, started);

        publish.findViewById(R.id.btn_publish).performClick();
        assertEquals("请填写标题", latestToast());
        ((TextView) publish.findViewById(R.id.et_name)).setText("我的猫");
        ((TextView) publish.findViewById(R.id.et_content)).setText("它叫小白");
        publish.findViewById(R.id.btn_publish).performClick();
        assertEquals("至少上传一张图片", latestToast());

        ViewGroup thumbs = (ViewGroup) publish.findViewById(R.id.ll_container);
        pickPicture(publish, publish.findViewById(R.id.iv_image), 0xff0000);
        byte[] second = pickPicture(publish, publish.findViewById(R.id.iv_image), 0x00ff00);
        byte[] third = pickPicture(publish, publish.findViewById(R.id.iv_image), 0x0000ff);
        byte[] first = pickPicture(publish, ((ViewGroup) thumbs.getChildAt(0)).getChildAt(0), 0xffff00);
        assertEquals(3, thumbs.getChildCount());
        publish.findViewById(R.id.iv_image).performClick();
        assertEquals("最多只能上传三张图片", latestToast());

        publish.findViewById(R.id.btn_publish).performClick();
        waitFor(popupIs(publish, "恭喜您!发布成功"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(publish.isFinishing());
        assertEquals(111, shadowOf(publish).getResultCode());
        shadowOf(plot).receiveResult(started, 111, null);
        waitFor(rows(posts, 2));
        assertEquals("我的猫", text(posts.getAdapter().getView(1, null, posts), R.id.tv_post_title));
        JSONObject mine = post("community/posts", "id", "4", "page", "1", "size", "5")
                .getJSONArray("posts").getJSONObject(0);
        assertArrayEquals(first, get(mine.getString("image1")));
        assertArrayEquals(second, get(mine.getString("image2")));
        assertArrayEquals(third, get(mine.getString("image3")));

        ListView myPosts = list(open(MyPostActivity_.class, new Intent()));
        waitFor(rows(myPosts, 1));
        assertEquals("我的猫", text(myPosts.getAdapter().getView(0, null, myPosts), R.id.tv_post_title));
    }

    @Test
    public void postShowsPicturesCommentsAndFollowsItsAuthor() {
        String[] author = user();
        release(author[1], "5", "看日落", "a.png");
        String mid = firstPostId(author[1], 0);
        post("community/comment", "id", mid, "uid", user()[1], "content", "真美");
        String me = logInNewUser();
        PostDetailActivity_ detail = open(PostDetailActivity_.class, new Intent().putExtra("mid", mid));
        ListView comments = list(detail);
        waitFor(rows(comments, 2));
        assertEquals("看日落", text(detail, R.id.tv_post_title));
        assertEquals("1", text(detail, R.id.tv_post_comment_num));
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals("真美", text(comments.getAdapter().getView(1, null, comments), R.id.tv_content));

        detail.findViewById(R.id.tv_favorite).performClick();
        waitFor(textIs(detail, R.id.tv_favorite, "取消关注"));
        assertEquals(author[1], post("userinfo/follow", "uid", me, "page", "1", "size", "10")
                .getJSONArray("user").getJSONObject(0).getString("id"));
        detail.findViewById(R.id.rl_user).performClick();
        Intent profile = nextStarted(detail);
        assertEquals(UserDetailActivity_.class.getName(), profile.getComponent().getClassName());
        assertEquals(author[1], profile.getStringExtra("uid"));

        logIn(author[0]);
        detail.findViewById(R.id.tv_favorite).performClick();
        assertEquals("不能关注自己", latestToast());
    }

    @Test
    public void commentingRefusesAnEmptyCommentAndShowsTheNewOne() {
        String author = user()[1];
        release(author, "5", "求推荐书", "");
        logInNewUser();
        PostDetailActivity_ detail = open(PostDetailActivity_.class,
                new Intent().putExtra("mid", firstPostId(author, 0)));
        ListView comments = list(detail);
        waitFor(rows(comments, 1));
        assertEquals(0, ((ViewPager) detail.findViewById(R.id.view_pager)).getAdapter().getCount());
        detail.findViewById(R.id.tv_comment).performClick();
        Intent started = shadowOf(detail).getNextStartedActivityForResult().intent;
        CommentActivity_ comment = open(CommentActivity_.class, started);

        comment.findViewById(R.id.tv_post).performClick();
        assertEquals("请输入内容", latestToast());
        ((TextView) comment.findViewById(R.id.et_comment)).setText("《活着》");
        comment.findViewById(R.id.tv_post).performClick();
        waitFor(popupIs(comment, "评论成功"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(comment.isFinishing());
        shadowOf(detail).receiveResult(started, shadowOf(comment).getResultCode(), null);
        waitFor(rows(comments, 2));
        assertEquals("《活着》", text(comments.getAdapter().getView(1, null, comments), R.id.tv_content));
        assertEquals("1", text(detail, R.id.tv_post_comment_num));
    }

    @Test
    public void myPostsFromTheMineTabListMyPostsAndOpenThemReadOnly() {
        String me = logInNewUser();
        release(me, "5", "旧帖", "");
        release(me, "6", "新帖", "");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.rb_mine).performClick();
        waitFor(shown(main, R.id.ll_post_a_message));
        main.findViewById(R.id.ll_post_a_message).performClick();
        MyPostActivity_ mine = open(MyPostActivity_.class, nextStarted(main));
        ListView posts = list(mine);
        waitFor(rows(posts, 2));
        View row = posts.getAdapter().getView(0, null, posts);
        assertEquals("新帖", text(row, R.id.tv_post_title));
        assertEquals(View.GONE, row.findViewById(R.id.tv_favorite).getVisibility());

        click(posts, 1);
        Intent started = nextStarted(mine);
        assertEquals(2, started.getIntExtra("status", 1));
        PostDetailActivity_ detail = open(PostDetailActivity_.class, started);
        waitFor(textIs(detail, R.id.tv_post_title, "旧帖"));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_favorite).getVisibility());
    }

    // ---- helpers ----

    /** A user registered on the server (not logged in on the device): {phone, uid}. */
    private static String[] user() {
        String phone = registerUser();
        return new String[]{phone, post("account/login", "mobile", phone, "passwd", "123456")
                .getJSONObject("user").getString("id")};
    }

    private static void release(String uid, String cid, String name, String image1) {
        post("community/release", "cid", cid, "uid", uid, "name", name, "content", name + "……", "image1", image1);
    }

    /** The id of a user's post, newest first. */
    private static String firstPostId(String uid, int index) {
        return post("community/mine", "uid", uid, "page", "1", "size", "10").getJSONArray("posts")
                .getJSONObject(index).getString("id");
    }

    /**
     * Picks a picture of one colour from the gallery through the sheet opened by tapping target, crops it,
     * waits for its upload, and returns the bytes uploaded.
     */
    private static byte[] pickPicture(Activity publish, View target, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, rgb);
        File file = File.createTempFile("pick", ".png");
        ImageIO.write(image, "png", file);
        target.performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(2).performClick();
        Intent gallery = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(publish).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent cropping = shadowOf(publish).getNextStartedActivityForResult().intent;
        CropPhotoActivity_ crop = open(CropPhotoActivity_.class, cropping);
        crop.findViewById(R.id.rl_botom_clip).performClick();
        Intent cropped = shadowOf(crop).getResultIntent();
        shadowOf(publish).receiveResult(cropping, shadowOf(crop).getResultCode(), cropped);
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isShowing();
            }
        });
        return Files.readAllBytes(new File(cropped.getStringExtra("path")).toPath());
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ListView list(Object parent) {
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(R.id.list_view)
                : ((View) parent).findViewById(R.id.list_view);
        return ((PullToRefreshListView) view).getRefreshableView();
    }

    private static String text(Object parent, int id) {
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /** An upward drag at the end of the list asks for the next page. */
    private static void pullUp(ListView list) {
        PullToRefreshListView pull = (PullToRefreshListView) list.getParent();
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        int[][] drag = {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 20}};
        for (int[] e : drag) {
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now, e[0], 100, e[1], 0));
        }
    }

    private static String popupText(Activity activity) {
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null : text(popup.getContentView(), R.id.toast_des);
    }

    private static Callable<Boolean> popupIs(final Activity activity, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(popupText(activity));
            }
        };
    }

    private static Callable<Boolean> rows(final ListView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        };
    }

    private static Callable<Boolean> textIs(final Activity activity, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        };
    }

    private static Callable<Boolean> shown(final Activity activity, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(id) != null;
            }
        };
    }

    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(latestToast());
            }
        };
    }
}
