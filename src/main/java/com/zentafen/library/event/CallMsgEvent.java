package com.zentafen.library.event;

/**
 * A call message from the peer: the user it names, an avatar, and the sender's id as mobile.
 */
public class CallMsgEvent {
    private String userId;
    private String avatar;
    private String mobile;

    public CallMsgEvent(String userId, String avatar, String mobile) {
        this.userId = userId;
        this.avatar = avatar;
        this.mobile = mobile;
    }

    public String getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }
}
