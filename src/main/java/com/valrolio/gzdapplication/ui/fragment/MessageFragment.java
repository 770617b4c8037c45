/*
 * Shows the user's chat conversations from the chat SDK's local store, newest first, under a
 * header holding a search entry and a system-message entry with a badge. conversationList is the
 * list shared with the adapter; it is rebuilt by loadConversationList on resume, on pull-down and
 * on new-message events, each time on the UI thread. The initial conversation load, the click
 * handling and the message listener are set up only for a logged-in user, and the listener stays
 * registered until onDestroy. Badge visibility comes from a server request made on every resume.
 */
package com.valrolio.gzdapplication.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.easeui.controller.EaseUI;
import com.valrolio.gzdapplication.R;
import com.valrolio.gzdapplication.adapter.FriendAdapter;
import com.valrolio.gzdapplication.bean.HxUserBean;
import com.valrolio.gzdapplication.bean.MyConversation;
import com.valrolio.gzdapplication.bean.RedResult;
import com.valrolio.gzdapplication.global.GlobalParam;
import com.valrolio.gzdapplication.ui.BaseFragment;
import com.valrolio.gzdapplication.ui.activity.chat.ChatActivity_;
import com.valrolio.gzdapplication.ui.activity.chat.SearchUserActivity_;
import com.valrolio.gzdapplication.ui.activity.chat.SystemMessageActivity_;
import com.valrolio.gzdapplication.utils.MyTimeUtils;
import com.valrolio.gzdapplication.utils.NetUtils;
import com.valrolio.gzdapplication.utils.ToastUtils;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.valrenia.jumpboxlibrary.utils.BaseNetUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_list2)
public class MessageFragment extends BaseFragment {
    @ViewById
    ImageView iv_left, iv_right;
    @ViewById
    TextView tv_title;

    @ViewById
    PullToRefreshListView list_view;
    /**
     * Badge in the header view, looked up by the tv_type id; getRedPoint toggles its visibility.
     */
    private TextView red_point;
    private FriendAdapter adapter;
    /**
     * Backing list handed to the adapter; refresh clears and refills it in place rather than
     * replacing it.
     */
    private List<MyConversation> conversationList = new ArrayList<>();
    /**
     * Kept so that onDestroy unregisters the same listener instance that initListener registered.
     */
    private EMEventListener eventListener;
    RelativeLayout rl_message;//消息按钮

    @AfterViews
    public void init() {
        tv_title.setText("消息");
        iv_left.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
        initData();
        // The conversation list and listeners are set up only for a logged-in user. The badge
        // request (onResume) runs either way.
        if (GlobalParam.isLogin()) {
            getUserByHx();
            initListener();
        }
    }

    //获取系统消息
    private void getRedPoint() {
        NetUtils.getRed(GlobalParam.getUserId(), new BaseNetUtils.OnNetWorkCallBack<RedResult>() {
            @Override
            public void onReturn(RedResult info) {
                if (TextUtils.isEmpty(info.error)) {
                    // A point value of "0" hides the badge and any other value shows it; only
                    // visibility changes, not the text.
                    if (info.point.equals("0")) {
                        //如果没有消息隐藏消息文本。
                        red_point.setVisibility(View.GONE);
                    } else {
                        //如果有个数则显示
                        red_point.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.show(getActivity(), info.error);
                }
            }

            // Failures are ignored, leaving the badge as it was.
            @Override
            public void onFailure(HttpException exception, String message) {

            }
        });
    }

    private void initData() {
        // Auto-refresh is switched off; the list is filled directly from local conversations
        // instead.
        list_view.setAutoRefresh(false);
        list_view.getRefreshableView().setDividerHeight(0);
        // The header takes list position 0, which the item click handler skips.
        View headView = View.inflate(getActivity(), R.layout.layout_message_header, null);
        rl_message = (RelativeLayout) headView.findViewById(R.id.rl_message);
        TextView tv_search = (TextView) headView.findViewById(R.id.tv_search);
        red_point = (TextView) headView.findViewById(R.id.tv_type);
        tv_search.setOnClickListener(new View.OnClickListener() {//搜索用户
            @Override
            public void onClick(View v) {
                intent = new Intent(getActivity(), SearchUserActivity_.class);
                startActivity(intent);
            }
        });
        rl_message.setOnClickListener(new View.OnClickListener() {//系统消息
            @Override
            public void onClick(View v) {
                intent = new Intent(getActivity(), SystemMessageActivity_.class);
                startActivity(intent);
            }
        });
        list_view.getRefreshableView().addHeaderView(headView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EMChatManager.getInstance().unregisterEventListener(eventListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume rebuilds the list from local conversations and requests the badge state
        // again.
        refresh();
        getRedPoint();//获取系统消息数量。
    }

    public void refresh() {
        // refresh is also called from the message listener's callback; posting it keeps the list
        // change and the adapter notify on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing first keeps repeated refreshes from duplicating rows.
                conversationList.clear();
                conversationList.addAll(loadConversationList());
                setOrNotifyAdapter();
            }
        });
    }

    //加载本地会话列表
    private void getUserByHx() {
        //如果需要网络获取,则改这里了。。。。
        conversationList.addAll(loadConversationList());//获取当前用户的会话
        // Unlike refresh, this appends without clearing; it runs once, from init.
        setOrNotifyAdapter();
    }


    private void initListener() {
        list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The indicators are completed straight away because the reload reads local data
                // and waits on no request.
                list_view.onPullDownRefreshComplete();
                list_view.onPullUpRefreshComplete();
                list_view.setLastUpdatedLabel(MyTimeUtils.getStringDate());
                refresh();
            }

            // Pull-up does nothing, since the whole list is loaded at once.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        list_view.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //头部视图不对应会话
                if (position == 0) {
                    return;
                }
                // Subtracting one skips the header: position 1 maps to the first conversation.
                MyConversation user = adapter.getItem(position - 1);
                // Builds the chat partner from the conversation's user name, nickname and avatar.
                // It is passed both as the userId extra and as a serialized bundle entry.
                HxUserBean userInfo = new HxUserBean(user.getUserName(), user.getNickname(), user.getAvatar());
                intent = new Intent(getActivity(), ChatActivity_.class).putExtra("userId", userInfo.userId);
                Bundle bundle = new Bundle();
                bundle.putSerializable("userInfo", userInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        EMChatManager.getInstance().registerEventListener(eventListener = new EMEventListener() {
            @Override
            public void onEvent(EMNotifierEvent event) {
                switch (event.getEvent()) {
                    case EventNewMessage:
                        // New messages reload the list only while no EaseUI activity is in the
                        // foreground, and only while this fragment is still attached (the
                        // listener is removed only at onDestroy).
                        if (!EaseUI.getInstance().hasForegroundActivies() && isAdded()) {
                            refresh();
                        }
                        break;
                }
            }
        });

    }


    public void setOrNotifyAdapter() {
        if (adapter == null) {
            adapter = new FriendAdapter(getActivity(), conversationList);
            list_view.getRefreshableView().setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    protected List<MyConversation> loadConversationList() {
        // 获取所有会话，包括陌生人
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        // 过滤掉messages size为0的conversation
        /**
         * 如果在排序过程中有新消息收到，lastMsgTime会发生变化
         * 影响排序过程，Collection.sort会产生异常
         * 保证Conversation在Sort过程中最后一条消息的时间不变
         * 避免并发问题
         */
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // The table's lock is held while iterating. Conversations with no messages are skipped, so
        // getLastMessage is read only on non-empty ones.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // A sort failure is only logged; the list is then used in whatever order it already has.
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<MyConversation> list = new ArrayList<MyConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            // Wraps each conversation with its user name, messages and type, and its unread count
            // boxed as a Long.
            MyConversation conversation = new MyConversation(sortItem.second.getUserName(), sortItem.second.getAllMessages(), sortItem.second.getType(), Long.valueOf(sortItem.second.getUnreadMsgCount()));
            list.add(conversation);
        }
        return list;
    }

    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                // Orders by descending time: with times 100 and 200, compare(100, 200) returns 1,
                // so 200 sorts first. Equal times return 0, and Collections.sort is stable, so
                // those pairs keep their relative order.
                if (con1.first.longValue() == con2.first.longValue()) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }


}
