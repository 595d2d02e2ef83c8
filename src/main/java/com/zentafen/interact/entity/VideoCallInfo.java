/*
 * LocalCallActivity sends this as JSON in call command 1, and RemoteCallActivity parses the same
 * shape from "dataJson"; the field names item and user form that JSON.
 */
package com.zentafen.interact.entity;

import com.zentafen.library.entity.BaseUserInfo;

/**
 * A call request: the channel and the caller.
 */
public class VideoCallInfo {
    private ChannelInfo item;
    private BaseUserInfo user;

    public VideoCallInfo(ChannelInfo item, BaseUserInfo user) {
        this.item = item;
        this.user = user;
    }

    public ChannelInfo getItem() {
        return item;
    }

    public BaseUserInfo getUser() {
        return user;
    }
}
