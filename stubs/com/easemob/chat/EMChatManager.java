// Stand-in for the chat SDK's (Easemob 2.x) EMChatManager (the real SDK and its chat server are not
// served by any registry here). It keeps everything in memory, in this process:
// - login(user, pwd, cb) succeeds for a non-empty user and password (the account becomes the current
//   user; logging in as another account drops the conversations held) and fails through
//   cb.onError(-1005, ...) otherwise. As with the real service, cb is called on a background thread
//   (one worker thread, in call order), never inline.
// - getConversation(user) returns the conversation with that user, created empty when absent;
//   getAllConversations() holds every conversation created so far, empty ones included.
// - sendMessage(msg, cb) appends msg to the conversation with msg.getTo() at once (read), then calls
//   cb.onSuccess() on the worker thread.
// Test entry points (what the chat server would push); listeners are called on the caller's thread:
// - receiveMessage(msg): msg (e.g. EMMessage.createTxtReceiveMessage(text, from)) lands, unread, in the
//   conversation with msg.getFrom(), then every registered EMEventListener gets an EMNotifierEvent
//   EventNewMessage whose data is msg.
// - notifyDisconnected(error): every registered EMConnectionListener gets onDisconnected(error), e.g.
//   EMError.CONNECTION_CONFLICT or EMError.USER_REMOVED.
// The instance lives as long as the process (a test sandbox): listeners registered by earlier screens
// stay registered, as with the real SDK.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EMChatManager {

    /** The code login reports for an empty user name or password (the real SDK's "invalid user or password"). */
    private static final int INVALID_PASSWORD_USERNAME = -1005;

    private static final EMChatManager instance = new EMChatManager();

    private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private final List<EMEventListener> eventListeners = new CopyOnWriteArrayList<EMEventListener>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "EMChatManager-stand-in");
            thread.setDaemon(true);
            return thread;
        }
    });
    private volatile String currentUser;

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    public void login(final String user, final String pwd, final EMCallBack callBack) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (user == null || user.length() == 0 || pwd == null || pwd.length() == 0) {
                    callBack.onError(INVALID_PASSWORD_USERNAME, "invalid user or password");
                    return;
                }
                if (!user.equals(currentUser)) {
                    conversations.clear();
                }
                currentUser = user;
                callBack.onSuccess();
            }
        });
    }

    /** The account logged in last, or null before the first login. */
    public String getCurrentUser() {
        return currentUser;
    }

    /** The conversations are kept in memory already: nothing to load. */
    public void loadAllConversations() {
    }

    public Hashtable<String, EMConversation> getAllConversations() {
        return conversations;
    }

    public EMConversation getConversation(String username) {
        synchronized (conversations) {
            EMConversation conversation = conversations.get(username);
            if (conversation == null) {
                conversation = new EMConversation(username,
                        Collections.synchronizedList(new ArrayList<EMMessage>()),
                        EMConversation.EMConversationType.Chat, 0L);
                conversations.put(username, conversation);
            }
            return conversation;
        }
    }

    public void sendMessage(EMMessage message, final EMCallBack callBack) {
        getConversation(message.getTo()).addMessage(message, false);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
            }
        });
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void registerEventListener(EMEventListener listener) {
        eventListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    /** Test entry point: a message from another user arrives (see the top of this file). */
    public void receiveMessage(EMMessage message) {
        getConversation(message.getFrom()).addMessage(message, true);
        EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message);
        for (EMEventListener listener : eventListeners) {
            listener.onEvent(event);
        }
    }

    /** Test entry point: the connection to the chat server is lost with the given EMError code. */
    public void notifyDisconnected(int error) {
        for (EMConnectionListener listener : connectionListeners) {
            listener.onDisconnected(error);
        }
    }
}
