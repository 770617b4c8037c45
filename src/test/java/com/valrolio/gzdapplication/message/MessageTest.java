package com.valrolio.gzdapplication.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.valrolio.gzdapplication.AppTestCase;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.HxUserBean;
import com.valrolio.gzdapplication.bean.MessageItem;
import com.valrolio.gzdapplication.bean.OrderItem;
import com.valrolio.gzdapplication.dao.UserDao;
import com.valrolio.gzdapplication.ui.activity.MainActivity_;
import com.valrolio.gzdapplication.ui.activity.chat.ChatActivity_;
import com.valrolio.gzdapplication.ui.activity.chat.SearchUserActivity_;
import com.valrolio.gzdapplication.ui.activity.chat.SystemMessageActivity_;
import com.valrolio.gzdapplication.ui.activity.user.UserDetailActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineIndentDetailRight1Activity_;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** The Message tab, chat, user search and system messages, against the stand-in server and chat. */
public class MessageTest extends AppTestCase {

    /** A registered user with this nickname (and fields name, value...); returns its mobile number. */
    static String user(String nickname, String... fields) {
        String phone = newPhone();
        post("account/rmessage", "mobile", phone);
        String[] all = new String[8 + fields.length];
        System.arraycopy(new String[]{"mobile", phone, "passwd", "123456", "repass", "123456", "nickname", nickname},
                0, all, 0, 8);
        System.arraycopy(fields, 0, all, 8, fields.length);
        post("account/register", all);
        return phone;
    }

    /** The uid (and chat user name) of a registered user. */
    static String id(String phone) {
        return post("account/login", "mobile", phone, "passwd", "123456").getJSONObject("user").getString("id");
    }

    /** A skill published by uid at this price; returns its id. */
    static String skill(String uid, String name, String price) {
        post("technology/release", "uid", uid, "name", name, "type", "501", "content", name, "image", "",
                "service", "[{\"price\":\"" + price + "\",\"unit\":\"0\",\"free\":\"-1\",\"way\":\"1\"}]");
        return post("technology/mine", "uid", uid, "page", "1", "size", "10").getJSONArray("technology")
                .getJSONObject(0).getString("id");
    }

    static void book(String skill, String buyer) {
        post("technology/reserve", "id", skill, "uid", buyer, "address", "北京", "startdate", "20300101",
                "enddate", "20300101", "starttime", "0900", "endtime", "1000");
    }

    static void receive(String text, String from, long time) {
        EMMessage message = EMMessage.createTxtReceiveMessage(text, from);
        message.setMsgTime(time);
        EMChatManager.getInstance().receiveMessage(message);
    }

    /** The Message tab's list in a started MainActivity_. */
    static ListView messageTab(MainActivity_ main) {
        ((RadioButton) main.findViewById(R.id.rb_message)).setChecked(true);
        waitFor(yes());
        ViewGroup container = (ViewGroup) main.findViewById(R.id.fl_container);
        View tab = container.getChildAt(container.getChildCount() - 1);
        return ((PullToRefreshListView) tab.findViewById(R.id.list_view)).getRefreshableView();
    }

    static Callable<Boolean> yes() {
        return new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        };
    }

    static Callable<Boolean> text(final View row, final int id, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) row.findViewById(id)).getText().toString());
            }
        };
    }

    static Callable<Boolean> count(final ListView list, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == n;
            }
        };
    }

    static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    static String textOf(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void messageTabListsConversationsNewestFirstWithUnreadCountsAndTheBadgeFollowsReading() {
        String b = id(user("小白", "portrait", "b.png")), c = id(user("小陈"));
        String me = logInNewUser();
        book(skill(me, "修电脑", "50"), b);
        long now = System.currentTimeMillis();
        receive("在吗", b, now - 3000);
        receive("你好", c, now - 2000);
        EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage("你好呀", c), new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });

        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        final ListView list = messageTab(controller.get());
        final View badge = list.findViewById(R.id.tv_type);
        waitFor(count(list, 3));
        View first = list.getAdapter().getView(1, null, list), second = list.getAdapter().getView(2, null, list);
        waitFor(text(first, R.id.tv_name, "小陈"));
        waitFor(text(second, R.id.tv_name, "小白"));
        assertEquals("你好呀", textOf(first, R.id.tv_message));
        assertEquals("http://www.app-server.example/test/Upload/Images/b.png",
                new UserDao(list.getContext()).getUserById(b).getAvatar());
        // Two messages with 小陈, one of them unread.
        assertEquals("1", textOf(first, R.id.tv_type));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return badge.getVisibility() == View.VISIBLE;
            }
        });

        // A new message moves its conversation to the top.
        receive("人呢", b, now + 60000);
        waitFor(text(list.getAdapter().getView(1, null, list), R.id.tv_message, "人呢"));
        assertEquals("2", textOf(list.getAdapter().getView(1, null, list), R.id.tv_type));
        click(list, 1);
        Intent chat = nextStarted(controller.get());
        assertEquals(ChatActivity_.class.getName(), chat.getComponent().getClassName());
        assertEquals(b, chat.getStringExtra("userId"));
        assertEquals("小白", ((HxUserBean) chat.getSerializableExtra("userInfo")).nickname);

        // The system message: open it, it is read, and the badge goes when the tab shows again.
        ((View) badge.getParent()).performClick();
        Intent intent = nextStarted(controller.get());
        assertEquals(SystemMessageActivity_.class.getName(), intent.getComponent().getClassName());
        SystemMessageActivity_ messages = Robolectric.buildActivity(SystemMessageActivity_.class, intent).setup().get();
        final ListView rows = ((PullToRefreshListView) messages.findViewById(R.id.list_view)).getRefreshableView();
        waitFor(count(rows, 1));
        assertEquals("订单【修电脑】您有新的订单，请及时处理", textOf(rows.getAdapter().getView(0, null, rows), R.id.content));
        click(rows, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "0".equals(((MessageItem) rows.getAdapter().getItem(0)).point);
            }
        });
        Intent detail = nextStarted(messages);
        assertEquals(MineIndentDetailRight1Activity_.class.getName(), detail.getComponent().getClassName());
        assertEquals("修电脑", ((OrderItem) detail.getSerializableExtra("indentitem")).name);
        controller.pause().resume();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return badge.getVisibility() == View.GONE;
            }
        });
        // The tab's chat listener outlives it: a message after it is gone must not reach it.
        controller.pause().stop().destroy();
        receive("再见", c, now + 90000);
    }

    @Test
    public void chatFromAProfileShowsTheConversationAndTheSentMessageReachesTheMessageTab() {
        String b = id(user("小白"));
        String me = logIn(user("我"));
        long now = System.currentTimeMillis();
        receive("在吗", b, now - 1000);
        UserDetailActivity_ profile = Robolectric.buildActivity(UserDetailActivity_.class,
                new Intent().putExtra("uid", b)).setup().get();
        waitFor(text(profile.getWindow().getDecorView(), R.id.tv_name, "小白"));
        profile.findViewById(R.id.tv_type).performClick();
        Intent intent = nextStarted(profile);
        assertEquals(b, intent.getStringExtra("userId"));

        ActivityController<ChatActivity_> controller = Robolectric.buildActivity(ChatActivity_.class, intent).setup();
        ChatActivity_ chat = controller.get();
        ListView list = (ListView) chat.findViewById(R.id.message_list);
        assertEquals("小白", textOf(chat.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(1, list.getAdapter().getCount());
        receive("还在吗", b, now);
        waitFor(count(list, 2));
        ((TextView) chat.findViewById(R.id.et_sendmessage)).setText("在的");
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("在的", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
        assertEquals(0, EMChatManager.getInstance().getConversation(b).getUnreadMsgCount());
        controller.pause().stop();

        ListView tab = messageTab(Robolectric.buildActivity(MainActivity_.class).setup().get());
        waitFor(count(tab, 2));
        View row = tab.getAdapter().getView(1, null, tab);
        assertEquals("在的", textOf(row, R.id.tv_message));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_type).getVisibility());

        // Chatting with yourself is refused.
        UserDetailActivity_ mine = Robolectric.buildActivity(UserDetailActivity_.class,
                new Intent().putExtra("uid", me)).setup().get();
        waitFor(text(mine.getWindow().getDecorView(), R.id.tv_name, "我"));
        mine.findViewById(R.id.tv_type).performClick();
        assertEquals("不能与自己聊天", latestToast());
        assertNull(nextStarted(mine));
    }

    @Test
    public void searchFindsCachedChatUsersByNicknameAndOpensTheChat() {
        String b = id(user("张小花")), c = id(user("张大山")), d = id(user("李四"));
        logInNewUser();
        long now = System.currentTimeMillis();
        receive("一", b, now - 2);
        receive("二", c, now - 1);
        receive("三", d, now);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        ListView tab = messageTab(main);
        waitFor(count(tab, 4));
        waitFor(text(tab.getAdapter().getView(3, null, tab), R.id.tv_name, "张小花"));
        tab.findViewById(R.id.tv_search).performClick();
        Intent intent = nextStarted(main);
        assertEquals(SearchUserActivity_.class.getName(), intent.getComponent().getClassName());

        SearchUserActivity_ search = Robolectric.buildActivity(SearchUserActivity_.class, intent).setup().get();
        TextView input = (TextView) search.findViewById(R.id.et_search);
        ListView list = (ListView) search.findViewById(R.id.list_view);
        input.setText("张");
        assertEquals(2, list.getAdapter().getCount());
        input.setText("小花");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("张小花", textOf(list.getAdapter().getView(0, null, list), R.id.tv_name));
        click(list, 0);
        Intent chat = nextStarted(search);
        assertEquals(ChatActivity_.class.getName(), chat.getComponent().getClassName());
        assertEquals(b, chat.getStringExtra("userId"));
        assertTrue(search.isFinishing());
    }

    @Test
    public void systemMessagesArePagedFifteenAtATime() {
        String me = logInNewUser(), buyer = id(user("买家"));
        String skill = skill(me, "搬家", "80");
        for (int i = 0; i < 16; i++) {
            book(skill, buyer);
        }
        SystemMessageActivity_ messages = Robolectric.buildActivity(SystemMessageActivity_.class).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) messages.findViewById(R.id.list_view);
        ListView rows = pull.getRefreshableView();
        waitFor(count(rows, 15));
        rows.setSelection(14);
        waitFor(yes());
        long t = SystemClock.uptimeMillis();
        int x = pull.getWidth() / 2, y = pull.getHeight() - 10;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y / 2, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 10, 0));
        waitFor(count(rows, 16));
    }
}
