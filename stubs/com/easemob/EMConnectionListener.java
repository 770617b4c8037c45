// Stand-in for the chat SDK's (Easemob 2.x) EMConnectionListener (the real SDK is not served by any
// registry here). Driven by EMChatManager.notifyDisconnected(int).
package com.easemob;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
