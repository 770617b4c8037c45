package com.valrolio.gzdapplication.bean;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.List;

/**
 * A chat conversation that also keeps the peer's nickname and avatar for the conversation list.
 */
public class MyConversation extends EMConversation {

    private String nickname;
    private String avatar;

    public MyConversation(String username, List<EMMessage> messages, EMConversationType type, Long unreadCount) {
        super(username, messages, type, unreadCount);
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
