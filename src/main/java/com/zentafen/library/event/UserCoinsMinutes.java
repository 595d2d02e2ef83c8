/*
 * Carries a coin count that is set once at construction and never changed.
 */
package com.zentafen.library.event;

/**
 * The signed-in user's coins.
 */
public class UserCoinsMinutes {
    private int coins;

    public UserCoinsMinutes(int coins) {
        this.coins = coins;
    }

    public int getCoins() {
        return coins;
    }
}
