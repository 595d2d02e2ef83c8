package com.zentafen.library.entity;

/**
 * A gift: its name, price in coins, picture and animation file.
 */
public class GiftInfo {
    private String giftId;
    private String name;
    private int price;
    private String iconUrl;
    private String svgaUrl;

    public String getGiftId() {
        return giftId;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSvgaUrl() {
        return svgaUrl;
    }
}
