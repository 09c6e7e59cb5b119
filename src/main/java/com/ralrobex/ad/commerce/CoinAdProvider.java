/*
 * Gives out three fixed ad slots as static singletons; each getter returns the same object on
 * every call, so loads carry over between callers.
 */
package com.ralrobex.ad.commerce;

/**
 * The coin channel's ad positions.
 */
public class CoinAdProvider {

    private static final AdSlot dailyAd = new AdSlot();
    private static final AdSlot taskAd = new AdSlot();
    private static final AdSlot rewardAd = new AdSlot();

    public static AdSlot getDailyAd() {
        return dailyAd;
    }

    public static AdSlot getTaskAd() {
        return taskAd;
    }

    public static AdSlot getRewardAd() {
        return rewardAd;
    }
}
