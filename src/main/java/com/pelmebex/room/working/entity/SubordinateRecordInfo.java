/*
 * Pairs one anchor's user data with a cycle's start and end days, its diamond count and its price
 * kept as text; all fields have getters only.
 */
package com.pelmebex.room.working.entity;

/**
 * What one of a broker's anchors earned in a settlement's cycle.
 */
public class SubordinateRecordInfo {
    private AppUserInfo anchorInfo;
    private String startDay;
    private String endDay;
    private int masonry;
    private String price;

    public AppUserInfo getAnchorInfo() {
        return anchorInfo;
    }

    public String getStartDay() {
        return startDay;
    }

    public String getEndDay() {
        return endDay;
    }

    public int getMasonry() {
        return masonry;
    }

    public String getPrice() {
        return price;
    }
}
