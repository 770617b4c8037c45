// Stand-in for the chat SDK's (Easemob 2.x) EMMessage (the real SDK is not served by any registry here):
// a text message with sender, receiver and time (milliseconds).
package com.easemob.chat;

public class EMMessage {

    private final String from;
    private final String to;
    private final TextMessageBody body;
    private long msgTime;

    private EMMessage(String from, String to, String text) {
        this.from = from;
        this.to = to;
        this.body = new TextMessageBody(text);
        this.msgTime = System.currentTimeMillis();
    }

    /** A text message from the logged-in user to {@code to}; send it with EMChatManager.sendMessage. */
    public static EMMessage createTxtSendMessage(String text, String to) {
        return new EMMessage(EMChatManager.getInstance().getCurrentUser(), to, text);
    }

    /**
     * Stand-in only (for tests): a text message from {@code from} to the logged-in user, to hand to
     * EMChatManager.receiveMessage.
     */
    public static EMMessage createTxtReceiveMessage(String text, String from) {
        return new EMMessage(from, EMChatManager.getInstance().getCurrentUser(), text);
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public TextMessageBody getBody() {
        return body;
    }
}
