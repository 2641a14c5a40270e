/*
 * Small working replacement for Firebase's events.Event (not served by any registry here): a
 * payload published to subscribers of its type.
 */
package com.google.firebase.events;

public class Event<T> {

    private final T payload;

    /**
     * Discards type, unlike real Event.
     */
    public Event(Class<T> type, T payload) {
        this.payload = payload;
    }

    public T getPayload() {
        return payload;
    }
}
