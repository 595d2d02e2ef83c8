package com.zentafen.library.entity;

/**
 * One selectable item: its id and name.
 */
public class MutableArray {
    private String id;
    private String name;

    public MutableArray(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
