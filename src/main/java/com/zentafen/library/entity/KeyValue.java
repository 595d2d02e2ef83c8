/*
 * Mutable holder of one dictionary row; the setters store values as given without checks, so key
 * and value stay null and keyId zero until set.
 */
package com.zentafen.library.entity;

/**
 * One dictionary row: keyid, key and value.
 */
public class KeyValue {
    private int keyId;
    private String key;
    private String value;

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
