/*
 * Holds two static video ad slots; each getter always returns the same instance, shared by every
 * caller.
 */
package com.ralrobex.ad.commerce;

/**
 * The coin channel's video ad positions.
 */
public class CoinVideoAdProvider {

    private static final AdSlot videoAd = new AdSlot();
    private static final AdSlot doubleVideoAd = new AdSlot();

    public static AdSlot getVideoAd() {
        return videoAd;
    }

    public static AdSlot getDoubleVideoAd() {
        return doubleVideoAd;
    }
}
