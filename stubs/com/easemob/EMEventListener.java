// Stand-in for the chat SDK's (Easemob 2.x) EMEventListener (the real SDK is not served by any registry
// here). Driven by EMChatManager.receiveMessage(EMMessage).
package com.easemob;

public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
