/*
 * Small working replacement for Firebase's events.EventHandler (not served by any registry here).
 */
package com.google.firebase.events;

public interface EventHandler<T> {

    void handle(Event<T> event);
}
