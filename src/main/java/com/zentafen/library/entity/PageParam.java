package com.zentafen.library.entity;

/**
 * The page a list request asks for; sent as {"currentPage":n,"countPage":size}.
 */
public class PageParam {
    private int currentPage;
    private int countPage;

    public PageParam(int currentPage, int countPage) {
        this.currentPage = currentPage;
        this.countPage = countPage;
    }
}
