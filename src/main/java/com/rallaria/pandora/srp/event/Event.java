package com.rallaria.pandora.srp.event;

/**
 * One notification from EventCenter: its source, status code, rank and payload.
 */
public class Event {

    public enum EventRank {
        NORMAL
    }

    public final EventSource source;
    public final int code;
    public final EventRank rank;
    public final Object[] payload;

    public Event(EventSource source, int code, EventRank rank, Object[] payload) {
        this.source = source;
        this.code = code;
        this.rank = rank;
        this.payload = payload;
    }
}
