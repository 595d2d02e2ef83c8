package com.zentafen.library.event;

/**
 * The total of unread chat messages.
 */
public class MainNotifyInfo {
    private int count;

    public MainNotifyInfo(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
