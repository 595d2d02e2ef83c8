package com.zentafen.library.event;

import com.zentafen.library.entity.GiftInfo;

/**
 * A gift the peer sent during a call; mobile is the sender's id.
 */
public class CallGiftEvent {
    private GiftInfo giftInfo;
    private String mobile;

    public CallGiftEvent(GiftInfo giftInfo, String mobile) {
        this.giftInfo = giftInfo;
        this.mobile = mobile;
    }

    public GiftInfo getGiftInfo() {
        return giftInfo;
    }

    public String getMobile() {
        return mobile;
    }
}
