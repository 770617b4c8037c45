// Stand-in for the chat SDK's (Easemob 2.x) TextMessageBody (the real SDK is not served by any registry
// here): the text of a message.
package com.easemob.chat;

public class TextMessageBody {

    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
