/*
 * Small working replacement for Firebase's events.Subscriber (not served by any registry here).
 * Its implementation is handed in by the caller of MeasurementProvider.getInstance.
 */
package com.google.firebase.events;

import java.util.concurrent.Executor;

public interface Subscriber {

    <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler);
}
