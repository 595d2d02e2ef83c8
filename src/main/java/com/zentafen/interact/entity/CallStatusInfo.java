package com.zentafen.interact.entity;

/**
 * How an incoming call was shown: event 20 on screen, 21 as a notification.
 */
public class CallStatusInfo {
    private String channelId;
    private int appCode;
    private int event;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setAppCode(int appCode) {
        this.appCode = appCode;
    }

    public void setEvent(int event) {
        this.event = event;
    }
}
