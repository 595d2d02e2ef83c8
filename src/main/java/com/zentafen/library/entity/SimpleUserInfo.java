package com.zentafen.library.entity;

/**
 * The smallest description of a chat account, carried in its IM user extra: its user type.
 */
public class SimpleUserInfo {
    private int type;

    public SimpleUserInfo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
