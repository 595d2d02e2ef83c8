package com.zentafen.library.entity;

/**
 * What a picked picture is for: a photo to add or an album photo, both cropped square.
 */
public enum SourceType {
    addPhoto,
    album
}
