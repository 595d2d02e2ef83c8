package com.zentafen.library.entity;

/**
 * Another user as a list or call shows them.
 */
public class ObjectUserInfo extends BaseUserInfo {
}
