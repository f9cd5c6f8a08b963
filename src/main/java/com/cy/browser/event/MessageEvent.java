/*
 * A plain carrier with public mutable fields. The static create method is shorthand for the
 * constructor, so both build the same event.
 */
package com.cy.browser.event;

/**
 * EventBus message: an action name and its payload. HomeFragment subscribes to it.
 */
public class MessageEvent {

    public String action;
    public String payload;

    public MessageEvent(String action, String payload) {
        this.action = action;
        this.payload = payload;
    }

    public static MessageEvent create(String action, String payload) {
        return new MessageEvent(action, payload);
    }
}
