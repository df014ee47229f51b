package com.rallaria.pandora.srp.event;

/**
 * Names where events come from; two sources with the same name are the same source, so a sender
 * can make a new one for each event.
 */
public class EventSource {

    private final String mName;

    public EventSource(String name) {
        mName = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EventSource && mName.equals(((EventSource) o).mName);
    }

    @Override
    public int hashCode() {
        return mName.hashCode();
    }
}
