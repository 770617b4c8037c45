package com.valrolio.gzdapplication.bean;

import java.io.Serializable;

/**
 * The chat peer handed to the chat screen: chat user name, nickname and avatar.
 */
public class HxUserBean implements Serializable {

    public String userId;
    public String nickname;
    public String avatar;

    public HxUserBean(String userId, String nickname, String avatar) {
        this.userId = userId;
        this.nickname = nickname;
        this.avatar = avatar;
    }
}
