package com.zentafen.library.entity;

/**
 * The location of another user shown beside one's own on a map.
 */
public class ConvergeLocationInfo {
    private BaseUserInfo objUser;

    public ConvergeLocationInfo(BaseUserInfo objUser) {
        this.objUser = objUser;
    }

    public BaseUserInfo getObjUser() {
        return objUser;
    }
}
