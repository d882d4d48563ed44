package com.calmevel.android.k3a.agriculture.paramater.ui.bean;

/**
 * EventBus message between the parameter pages: a code such as "0x01" naming the page to show.
 */
public class MessageEvent {
    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
