// Stand-in for the chat SDK's (Easemob 2.x) EMConversation (the real SDK is not served by any registry
// here): the messages exchanged with one user, oldest first, and how many of them are unread. The list
// given to the constructor is kept (not copied), so a subclass built from getAllMessages() sees new
// messages too; the unread count is the subclass's own.
package com.easemob.chat;

import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String username;
    private final List<EMMessage> messages;
    private final EMConversationType type;
    private int unreadMsgCount;

    public EMConversation(String username, List<EMMessage> messages, EMConversationType type, Long unreadCount) {
        this.username = username;
        this.messages = messages;
        this.type = type;
        this.unreadMsgCount = unreadCount.intValue();
    }

    public String getUserName() {
        return username;
    }

    public EMConversationType getType() {
        return type;
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    /** The newest message, or null when there is none. */
    public EMMessage getLastMessage() {
        synchronized (messages) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public int getMsgCount() {
        return messages.size();
    }

    public synchronized int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public synchronized void markAllMessagesAsRead() {
        unreadMsgCount = 0;
    }

    synchronized void addMessage(EMMessage message, boolean unread) {
        messages.add(message);
        if (unread) {
            unreadMsgCount++;
        }
    }
}
