/*
 * Gets the chat manager's conversation for userId and shows its messages through an ArrayAdapter
 * over getAllMessages. An event listener is registered in init and removed in onDestroy. isFront
 * is set in onResume and cleared in onPause; it decides whether messages arriving from the peer
 * are marked read at once. Sending builds a text message, hands it to the chat manager, clears the
 * input and redraws.
 */
package com.valrolio.gzdapplication.ui.activity.chat;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.bean.HxUserBean;
import com.valrolio.gzdapplication.ui.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * The conversation with one user (extra userId, the chat user name; userInfo gives the nickname).
 * Shown messages are marked read; a typed text is sent through the chat manager.
 */
@EActivity(R.layout.activity_chat)
public class ChatActivity extends BaseActivity {

    @Extra
    String userId;
    @Extra
    HxUserBean userInfo;

    @ViewById
    TextView tv_title;
    @ViewById
    ListView message_list;
    @ViewById
    EditText et_sendmessage;

    private EMConversation conversation;
    private ArrayAdapter<EMMessage> adapter;
    private boolean isFront;
    private EMEventListener eventListener;

    @AfterViews
    public void init() {
        // Falls back to the raw chat user name when no peer info or no nickname was passed.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.nickname)) {
            tv_title.setText(userInfo.nickname);
        } else {
            tv_title.setText(userId);
        }
        conversation = EMChatManager.getInstance().getConversation(userId);
        // refresh never rebuilds this adapter; it only calls notifyDataSetChanged on the list it
        // was built with.
        adapter = new ArrayAdapter<EMMessage>(this, android.R.layout.simple_list_item_1, conversation.getAllMessages()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                EMMessage message = getItem(position);
                tv.setText(message.getBody().getMessage());
                // Own messages on the right, the other user's on the left.
                boolean mine = TextUtils.equals(message.getFrom(), EMChatManager.getInstance().getCurrentUser());
                tv.setGravity((mine ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
                return tv;
            }
        };
        message_list.setAdapter(adapter);
        EMChatManager.getInstance().registerEventListener(eventListener = new EMEventListener() {
            @Override
            public void onEvent(final EMNotifierEvent event) {
                // Event callbacks are posted to the UI thread before the list or adapter is
                // touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EMMessage message = (EMMessage) event.getData();
                        // Only messages from this peer cause a redraw, and isFinishing stops
                        // updates while the screen closes. Messages that arrive while paused stay
                        // unread until onResume marks all of them read.
                        if (userId.equals(message.getFrom()) && !isFinishing()) {
                            if (isFront) {
                                conversation.markAllMessagesAsRead();
                            }
                            refresh();
                        }
                    }
                });
            }
        });
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        // Scrolls so the newest message at the bottom is in view.
        message_list.setSelection(adapter.getCount() - 1);
    }

    @Click(R.id.btn_send)
    public void send(View v) {
        // The text is trimmed, so input made only of spaces sends nothing.
        String text = et_sendmessage.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(text, userId);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // The input is cleared and the list redrawn right after sendMessage is called, without
        // waiting for any callback.
        et_sendmessage.setText("");
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFront = true;
        // Paired with popActivity in onPause, so EaseUI holds this screen only while it is in
        // front.
        EaseUI.getInstance().pushActivity(this);
        // Runs after init, also on the first showing: what is on screen counts as read.
        conversation.markAllMessagesAsRead();
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
        EaseUI.getInstance().popActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in init, so a destroyed screen stops getting event
        // callbacks.
        EMChatManager.getInstance().unregisterEventListener(eventListener);
    }
}
