package com.zentafen.main.event;

/**
 * A new push token of this install.
 */
public class FcmTokenInfo {
    private String token;

    public FcmTokenInfo(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
