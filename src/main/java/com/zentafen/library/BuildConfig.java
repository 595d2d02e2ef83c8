package com.zentafen.library;

/**
 * Build settings of the base library.
 */
public final class BuildConfig {
    /**
     * true lets AppDataManager switch the dictionary to DictionaryTable_JP on a JP device.
     */
    public static final boolean ALLOW_GLOBAL = false;
}
