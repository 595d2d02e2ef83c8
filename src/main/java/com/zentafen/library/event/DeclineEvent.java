package com.zentafen.library.event;

/**
 * The callee declined the call; content is what the decline carried.
 */
public class DeclineEvent {
    private String content;

    public DeclineEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
