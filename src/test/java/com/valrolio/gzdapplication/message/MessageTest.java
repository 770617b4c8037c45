/*
 * Tests the Message tab, chat, user search, the system-message list and the conversation adapter
 * against the server and the chat SDK. The static helpers build the data: user registers a
 * nickname with extra fields, skill publishes a service and reads back its id, receive feeds an
 * incoming text at a chosen time into EMChatManager, and messageTab selects the Message button and
 * returns its list. replyPosted waits in real time, running nothing, until the main looper has
 * queued work. This lets a test switch the network off or on between a request and its handling.
 * Bookings from book produce the system messages that the tab counts and pages.
 */
package com.valrolio.gzdapplication.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.valrolio.gzdapplication.AppTestCase;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.adapter.FriendAdapter;
import com.valrolio.gzdapplication.bean.HxUserBean;
import com.valrolio.gzdapplication.bean.MessageItem;
import com.valrolio.gzdapplication.bean.MyConversation;
import com.valrolio.gzdapplication.bean.OrderItem;
import com.valrolio.gzdapplication.dao.UserDao;
import com.valrolio.gzdapplication.ui.activity.MainActivity_;
import com.valrolio.gzdapplication.ui.activity.chat.ChatActivity_;
import com.valrolio.gzdapplication.ui.activity.chat.SearchUserActivity_;
import com.valrolio.gzdapplication.ui.activity.chat.SystemMessageActivity_;
import com.valrolio.gzdapplication.ui.activity.user.UserDetailActivity_;
import com.valrolio.gzdapplication.ui.mine.activity.MineIndentDetailRight1Activity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The Message tab, chat, user search and system messages, against the stand-in server and chat. */
public class MessageTest extends AppTestCase {

    /** A registered user with this nickname (and fields name, value...); returns its mobile number. */
    static String user(String nickname, String... fields) {
        // Puts nickname first and the caller's name/value pairs after it, so registerUser gets one
        // flat pair list. For example, user("小白", "portrait", "b.png") passes nickname, 小白,
        // portrait, b.png.
        String[] all = new String[2 + fields.length];
        all[0] = "nickname";
        all[1] = nickname;
        System.arraycopy(fields, 0, all, 2, fields.length);
        return registerUser(all);
    }

    /** A skill published by uid at this price; returns its id. */
    static String skill(String uid, String name, String price) {
        post("technology/release", "uid", uid, "name", name, "type", "501", "content", name, "image", "",
                "service", "[{\"price\":\"" + price + "\",\"unit\":\"0\",\"free\":\"-1\",\"way\":\"1\"}]");
        // Reads the first skill on the user's first page, which is the new one for a user with no
        // other skills, as in these tests.
        return post("technology/mine", "uid", uid, "page", "1", "size", "10").getJSONArray("technology")
                .getJSONObject(0).getString("id");
    }

    static void receive(String text, String from, long time) {
        EMMessage message = EMMessage.createTxtReceiveMessage(text, from);
        // The time is set before delivery so callers control which conversation is newest.
        message.setMsgTime(time);
        EMChatManager.getInstance().receiveMessage(message);
    }

    /** The Message tab's list in a started MainActivity_. */
    static ListView messageTab(MainActivity_ main) {
        ((RadioButton) main.findViewById(R.id.rb_message)).setChecked(true);
        idle();
        ViewGroup container = (ViewGroup) main.findViewById(R.id.fl_container);
        // Takes the last child of fl_container as the tab that was just shown.
        View tab = container.getChildAt(container.getChildCount() - 1);
        return list(tab, R.id.list_view);
    }

    /** Waits, without running it, until a reply (or failure) lands on the main looper. */
    private static void replyPosted() throws InterruptedException {
        // Loops while the main looper has nothing queued and fails after 15 seconds. It sleeps
        // instead of idling, so the queued reply stays unhandled until the test acts.
        for (long end = System.currentTimeMillis() + 15000; shadowOf(Looper.getMainLooper()).isIdle(); ) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    @Test
    public void messageTabListsConversationsNewestFirstWithUnreadCountsAndTheBadgeFollowsReading() {
        // b gets a portrait so the stored avatar can be checked below, while c has none.
        String b = uid(user("小白", "portrait", "b.png")), c = uid(user("小陈"));
        String me = logInNewUser();
        // Booking the skill as b produces the system message that the badge and
        // SystemMessageActivity_ report.
        book(skill(me, "修电脑", "50"), b);
        long now = System.currentTimeMillis();
        receive("在吗", b, now - 3000);
        receive("你好", c, now - 2000);
        // The sent message is newer than both received ones, so c's row comes first and shows it.
        // The empty callback means its outcome is not awaited.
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
        // Three rows, with the conversations at positions 1 and 2, since row 0 is not a
        // conversation.
        waitFor(rows(list, 3));
        View first = list.getAdapter().getView(1, null, list), second = list.getAdapter().getView(2, null, list);
        // A name may be filled in after the row is built, so it is waited for rather than read at
        // once.
        waitFor(textIs(first, R.id.tv_name, "小陈"));
        waitFor(textIs(second, R.id.tv_name, "小白"));
        assertEquals("你好呀", text(first, R.id.tv_message));
        // The user dao keeps the portrait as a full address built from the bare file name b.png.
        assertEquals("http://www.app-server.example/test/Upload/Images/b.png",
                new UserDao(list.getContext()).getUserById(b).getAvatar());
        // Two messages with 小陈, one of them unread.
        assertEquals("1", text(first, R.id.tv_type));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // This tv_type is the system-message badge, shown while the booking message is
                // unread.
                return badge.getVisibility() == View.VISIBLE;
            }
        });

        // A new message moves its conversation to the top.
        receive("人呢", b, now + 60000);
        waitFor(textIs(list.getAdapter().getView(1, null, list), R.id.tv_message, "人呢"));
        // b now has two unread messages, 在吗 and 人呢.
        assertEquals("2", text(list.getAdapter().getView(1, null, list), R.id.tv_type));
        // Clicking row 1 opens the chat with b and passes b's cached user info as userInfo.
        click(list, 1);
        Intent chat = nextStarted(controller.get());
        assertEquals(ChatActivity_.class.getName(), chat.getComponent().getClassName());
        assertEquals(b, chat.getStringExtra("userId"));
        assertEquals("小白", ((HxUserBean) chat.getSerializableExtra("userInfo")).nickname);

        // The system message: open it, it is read, and the badge goes when the tab shows again.
        ((View) badge.getParent()).performClick();
        Intent intent = nextStarted(controller.get());
        assertEquals(SystemMessageActivity_.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the intent, so the screen is started by hand from it.
        SystemMessageActivity_ messages = start(SystemMessageActivity_.class, intent);
        final ListView rows = list(messages, R.id.list_view);
        waitFor(rows(rows, 1));
        assertEquals("订单【修电脑】您有新的订单，请及时处理", text(rows.getAdapter().getView(0, null, rows), R.id.content));
        click(rows, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the row's point field reads "0", the read state after the click.
                return "0".equals(((MessageItem) rows.getAdapter().getItem(0)).point);
            }
        });
        Intent detail = nextStarted(messages);
        assertEquals(MineIndentDetailRight1Activity_.class.getName(), detail.getComponent().getClassName());
        assertEquals("修电脑", ((OrderItem) detail.getSerializableExtra("indentitem")).name);
        // Pausing and then resuming is what counts as the tab showing again here.
        controller.pause().resume();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return badge.getVisibility() == View.GONE;
            }
        });
        // The tab's chat listener goes with it: a message after it is gone reaches nothing.
        controller.pause().stop().destroy();
        // There is no assertion: the test passes as long as delivering this message after destroy
        // throws nothing.
        receive("再见", c, now + 90000);
    }

    @Test
    public void chatFromAProfileShowsTheConversationAndTheSentMessageReachesTheMessageTab() {
        String b = uid(user("小白"));
        String me = logIn(user("我"));
        long now = System.currentTimeMillis();
        receive("在吗", b, now - 1000);
        // The profile is opened for b, and its tv_type button starts the chat.
        UserDetailActivity_ profile = start(UserDetailActivity_.class, new Intent().putExtra("uid", b));
        waitFor(textIs(profile, R.id.tv_name, "小白"));
        profile.findViewById(R.id.tv_type).performClick();
        Intent intent = nextStarted(profile);
        assertEquals(b, intent.getStringExtra("userId"));

        ActivityController<ChatActivity_> controller = Robolectric.buildActivity(ChatActivity_.class, intent).setup();
        ChatActivity_ chat = controller.get();
        ListView list = (ListView) chat.findViewById(R.id.message_list);
        assertEquals("小白", text(chat, R.id.tv_title));
        // On opening, the chat shows the one earlier message from the stored conversation.
        assertEquals(1, list.getAdapter().getCount());
        receive("还在吗", b, now);
        waitFor(rows(list, 2));
        type(chat, R.id.et_sendmessage, "在的");
        chat.findViewById(R.id.btn_send).performClick();
        // Sending adds the row at once, so the count is checked without waiting.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("在的", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
        // With the chat open, b's messages count as read, including the one received while it was
        // showing.
        assertEquals(0, EMChatManager.getInstance().getConversation(b).getUnreadMsgCount());
        // The chat is stopped, not destroyed, before a fresh main screen is built.
        controller.pause().stop();

        ListView tab = messageTab(Robolectric.buildActivity(MainActivity_.class).setup().get());
        waitFor(rows(tab, 2));
        View row = tab.getAdapter().getView(1, null, tab);
        assertEquals("在的", text(row, R.id.tv_message));
        // A conversation with no unread messages hides its count as INVISIBLE.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_type).getVisibility());

        // Chatting with yourself is refused.
        UserDetailActivity_ mine = start(UserDetailActivity_.class, new Intent().putExtra("uid", me));
        waitFor(textIs(mine, R.id.tv_name, "我"));
        mine.findViewById(R.id.tv_type).performClick();
        assertEquals("不能与自己聊天", latestToast());
        // No chat is started for oneself.
        assertNull(nextStarted(mine));
    }

    @Test
    public void searchFindsCachedChatUsersByNicknameAndOpensTheChat() {
        String b = uid(user("张小花")), c = uid(user("张大山")), d = uid(user("李四"));
        logInNewUser();
        long now = System.currentTimeMillis();
        // Times 1 ms apart fix the order: 李四 is newest at row 1 and 张小花 oldest at row 3.
        receive("一", b, now - 2);
        receive("二", c, now - 1);
        receive("三", d, now);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        ListView tab = messageTab(main);
        // Waiting for 张小花 in row 3 makes sure all three names are cached before searching.
        waitFor(rows(tab, 4));
        waitFor(textIs(tab.getAdapter().getView(3, null, tab), R.id.tv_name, "张小花"));
        tab.findViewById(R.id.tv_search).performClick();
        Intent intent = nextStarted(main);
        assertEquals(SearchUserActivity_.class.getName(), intent.getComponent().getClassName());

        SearchUserActivity_ search = start(SearchUserActivity_.class, intent);
        TextView input = (TextView) search.findViewById(R.id.et_search);
        ListView list = (ListView) search.findViewById(R.id.list_view);
        // Setting the text filters at once, so counts are read without waiting: 张 matches two
        // nicknames, 小花 matches one.
        input.setText("张");
        assertEquals(2, list.getAdapter().getCount());
        input.setText("小花");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("张小花", text(list.getAdapter().getView(0, null, list), R.id.tv_name));
        click(list, 0);
        Intent chat = nextStarted(search);
        assertEquals(ChatActivity_.class.getName(), chat.getComponent().getClassName());
        assertEquals(b, chat.getStringExtra("userId"));
        // The search screen finishes itself after opening the chat.
        assertTrue(search.isFinishing());
    }

    @Test
    public void systemMessagesArePagedFifteenAtATime() throws Exception {
        String me = logInNewUser(), buyer = uid(user("买家"));
        String skill = skill(me, "搬家", "80");
        // Sixteen bookings give sixteen system messages, one more than a page.
        for (int i = 0; i < 16; i++) {
            book(skill, buyer);
        }
        SystemMessageActivity_ messages = Robolectric.buildActivity(SystemMessageActivity_.class).setup().get();
        ListView rows = list(messages, R.id.list_view);
        waitFor(rows(rows, 15));
        // A pull-up that fails is asked for again by the next one.
        offline();
        pullUp(rows);
        // The failure is queued but not yet handled when the network comes back. The second
        // pull-up must still ask for the next page and bring the sixteenth row.
        replyPosted();
        online();
        pullUp(rows);
        waitFor(rows(rows, 16));
    }

    @Test
    public void aRecycledConversationRowKeepsItsNewUserAndAFailedLookupIsNotSentAgain() throws Exception {
        String a = uid(user("小安")), b = uid(user("小白"));
        Context context = RuntimeEnvironment.getApplication();
        // b is stored in the user dao with name 小白 and an empty avatar, so its name is known even
        // when its lookup fails.
        new UserDao(context).saveUser(b, "小白", "");
        List<MyConversation> conversations = new ArrayList<MyConversation>();
        for (String user : new String[]{a, b}) {
            // Each conversation holds one received message from its user, with the time passed as
            // 1L.
            conversations.add(new MyConversation(user, Collections.singletonList(EMMessage.createTxtReceiveMessage("在吗", user)),
                    EMConversation.EMConversationType.Chat, 1L));
        }
        FriendAdapter adapter = new FriendAdapter(context, conversations);
        idle();
        // a's row is built fresh, which starts its lookup. replyPosted then waits until that
        // answer is queued but not yet applied.
        View row = adapter.getView(0, null, null);
        replyPosted();
        // The row is recycled for 小白 before 小安's name is shown; 小白's own lookup fails.
        offline();
        // The view is reused for b while a's answer is still pending, and with the network off b's
        // lookup fails.
        adapter.getView(1, row, null);
        Thread.sleep(300);
        // After the pause, idle runs a's late answer and b's failure, and the row must still show
        // b's name.
        idle();
        assertEquals("小白", text(row, R.id.tv_name));
        // 小白's failed lookup is not sent again.
        Thread.sleep(300);
        // After a second pause the looper is still idle, so nothing queued another lookup for b.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
