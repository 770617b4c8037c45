// Stand-in for EaseUI's (Easemob's UI kit 2.x) EaseUser (the real kit is not served by any registry
// here): a chat account name with its nickname and avatar URL.
package com.easemob.easeui.domain;

public class EaseUser {

    private final String username;
    private String nick;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
