// Stand-in for the chat SDK's (Easemob 2.x) EMNotifierEvent (the real SDK is not served by any registry
// here): the event kind and its data (for EventNewMessage, the EMMessage received).
package com.easemob;

public class EMNotifierEvent {

    public enum Event {
        EventNewMessage
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
