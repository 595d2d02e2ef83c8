package com.pelmebex.room.working.entity;

/**
 * One settlement of a billing cycle: the diamonds, what they are worth, whether it was paid out and
 * the payment's credential.
 */
public class SettlementRecordInfo {
    private String id;
    private boolean remittanceStatus;
    private String startDay;
    private String endDay;
    private int masonry;
    private String price;
    private String standingUrl;

    public String getId() {
        return id;
    }

    public boolean isRemittanceStatus() {
        return remittanceStatus;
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

    public String getStandingUrl() {
        return standingUrl;
    }
}
