package com.zentafen.library.entity;

/**
 * A statistics event a screen reports: the index it is reported at and the event's name.
 */
public class PlayEventNameIndex {
    private int index;
    private String eventName;

    public PlayEventNameIndex(int index, String eventName) {
        this.index = index;
        this.eventName = eventName;
    }

    public int getIndex() {
        return index;
    }

    public String getEventName() {
        return eventName;
    }
}
