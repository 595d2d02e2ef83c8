package com.zentafen.library.entity;

import java.util.List;

/**
 * One page of a list reply.
 */
public class PageDates<T> {
    private List<T> list;

    public PageDates() {
    }

    public PageDates(List<T> list) {
        this.list = list;
    }

    public List<T> getList() {
        return list;
    }
}
