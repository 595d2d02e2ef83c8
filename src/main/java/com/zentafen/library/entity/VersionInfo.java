package com.zentafen.library.entity;

/**
 * A newer app version: what it brings and where its APK is.
 */
public class VersionInfo {
    private String content;
    private String url;

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
