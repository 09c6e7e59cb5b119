package com.ralrobex.ad.commerce.splash;

import android.view.View;
import android.view.ViewGroup;

import com.ralrobex.ad.commerce.AdSlot;

import flow.frame.ad.requester.LoadedAd;

/**
 * The splash ad position: loads an ad and shows it in the splash screen's container.
 */
public class SplashAdLoader extends AdSlot {

    private View adView;

    public void loadAd() {
        load();
    }

    /**
     * Puts the loaded ad into the container and starts its countdown; false when none is loaded.
     */
    public boolean showAd(ViewGroup container) {
        LoadedAd ad = getLoadedAd();
        if (ad == null) {
            return false;
        }
        adView = ad.createView(container.getContext());
        container.addView(adView);
        SplashAdHelper.INSTANCE.onAdShown(ad);
        return true;
    }

    public void closeAd() {
        close();
    }

    public void removeAd(ViewGroup container) {
        if (adView != null) {
            container.removeView(adView);
            adView = null;
        }
    }
}
