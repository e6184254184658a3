/*
 * A single process-wide list of listeners; post calls each one synchronously on the posting
 * thread.
 */
package com.solnorix.dialog.compact;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each posted dialog event to every registered listener, in the order they registered.
 */
public final class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    /**
     * Copy-on-write, so a listener may register or unregister during post without breaking the
     * loop; that post still reaches the snapshot taken when it began.
     */
    private final List<EventListener<Event>> listeners = new CopyOnWriteArrayList<EventListener<Event>>();

    private EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(EventListener<Event> listener) {
        // Duplicates are skipped by equals, so registering one listener twice still delivers each
        // event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(EventListener<Event> listener) {
        listeners.remove(listener);
    }

    public void post(Event event) {
        for (EventListener<Event> listener : listeners) {
            listener.onEvent(event);
        }
    }

    public interface EventListener<T> {
        void onEvent(T event);
    }
}
