package com.zentafen.library.entity;

/**
 * Which screens a refresh is for: All, or the user's own page.
 */
public enum MainTabType {
    All,
    Me
}
