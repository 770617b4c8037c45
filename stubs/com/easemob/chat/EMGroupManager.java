// Stand-in for the chat SDK's (Easemob 2.x) EMGroupManager (the real SDK is not served by any registry
// here). The app has no group chats: loading groups does nothing.
package com.easemob.chat;

public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return instance;
    }

    public void loadAllGroups() {
    }
}
