package com.pelmebex.room.working.entity;

/**
 * One entry of an anchor's earnings: what it was for, when (epoch ms) and the diamonds.
 */
public class RevenueStreamInfo {
    private String content;
    private long timestamp;
    private int masonry;

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getMasonry() {
        return masonry;
    }
}
