package com.zentafen.library.entity;

/**
 * The JSON extra of a chat text: type 1 a paid message worth value diamonds, 2 VIP off, 3 VIP on;
 * translationTxt the text's translation.
 */
public class ExtraMsgInfo {
    private int type;
    private String value;
    private String translationTxt;

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getTranslationTxt() {
        return translationTxt;
    }
}
