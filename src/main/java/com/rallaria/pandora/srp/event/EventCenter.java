/*
 * A process-wide publish and subscribe hub keyed by EventSource. register and unregister change a
 * static map under the class lock; notify copies the listeners for one source under that lock,
 * then calls them outside it in the order they registered.
 */
package com.rallaria.pandora.srp.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers each event, on the notifying thread, to the listeners registered for its source.
 */
public class EventCenter {

    public interface EventListener {
        void onEvent(Event event);
    }

    /**
     * Each list is created on the first register for its source and stays in the map even after it
     * has been emptied.
     */
    private static final Map<EventSource, List<EventListener>> sListeners = new HashMap<>();

    public static synchronized void register(EventSource source, EventListener listener) {
        List<EventListener> listeners = sListeners.get(source);
        if (listeners == null) {
            listeners = new ArrayList<>();
            sListeners.put(source, listeners);
        }
        // Duplicates are not checked, so a listener registered twice gets every event twice, and
        // one unregister removes only one of the two.
        listeners.add(listener);
    }

    public static synchronized void unregister(EventSource source, EventListener listener) {
        List<EventListener> listeners = sListeners.get(source);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public static void notify(EventSource source, int code, Event.EventRank rank, Object... payload) {
        // A copy, so listeners may register or unregister while the event is delivered.
        List<EventListener> listeners = new ArrayList<>();
        synchronized (EventCenter.class) {
            // A source that nobody registered for gives an empty copy, so the event is still built
            // but reaches no listener.
            if (sListeners.containsKey(source)) {
                listeners.addAll(sListeners.get(source));
            }
        }
        Event event = new Event(source, code, rank, payload);
        for (EventListener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
