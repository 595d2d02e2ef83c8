package com.zentafen.library.utils;

/**
 * String checks for display.
 */
public class StringUtils {

    /**
     * true for null and "".
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * The value for display: "" for null, else the value trimmed.
     */
    public static String stringFormat(String value) {
        return isEmpty(value) ? "" : value.trim();
    }
}
