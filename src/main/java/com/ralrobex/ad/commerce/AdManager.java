/*
 * Holds the app's ad slots as static fields shared across the process. The splash loader is made
 * lazily on first request and can be dropped and rebuilt, while every other slot is one fixed
 * object for the process's life, so loads made through one caller are seen by all.
 */
package com.ralrobex.ad.commerce;

import com.ralrobex.ad.commerce.splash.SplashAdLoader;

/**
 * The app's ad positions.
 */
public class AdManager {

    private static SplashAdLoader splashAd;
    private static final AdSlot homeAd = new AdSlot();
    private static final AdSlot resultAd = new AdSlot();
    private static final AdSlot exitAd = new AdSlot();
    private static final AdSlot firstStartAd = new AdSlot();
    private static final AdSlot startAd = new AdSlot();

    public static SplashAdLoader getSplashAd() {
        // After resetSplashAd this sees null again, so a fresh loader replaces the dropped one.
        if (splashAd == null) {
            splashAd = new SplashAdLoader();
        }
        return splashAd;
    }

    /**
     * Drops the splash requester; the next getSplashAd makes a new one.
     */
    public static void resetSplashAd() {
        splashAd = null;
    }

    public static AdSlot getHomeAd() {
        return homeAd;
    }

    public static AdSlot getResultAd() {
        return resultAd;
    }

    public static AdSlot getExitAd() {
        return exitAd;
    }

    public static AdSlot getFirstStartAd() {
        return firstStartAd;
    }

    public static AdSlot getStartAd() {
        return startAd;
    }
}
