package com.zentafen.interact.event;

/**
 * What the RTC engine reported for a channel: this side joined, or the peer joined or left.
 */
public class RtcEvent {
    public static final int JOINED = 1;
    public static final int PEER_JOINED = 2;
    public static final int PEER_LEFT = 3;

    private final int type;
    private final String channelId;

    public RtcEvent(int type, String channelId) {
        this.type = type;
        this.channelId = channelId;
    }

    public int getType() {
        return type;
    }

    public String getChannelId() {
        return channelId;
    }
}
