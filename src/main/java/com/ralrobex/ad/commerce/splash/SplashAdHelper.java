package com.ralrobex.ad.commerce.splash;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;

import flow.frame.ad.requester.LoadedAd;

/**
 * Ties a shown splash ad to the splash screen: its close view and its countdown.
 */
public enum SplashAdHelper {
    INSTANCE;

    /** How long a shown splash ad stays, as the splash screen's limit. */
    private static final long SHOW_MILLIS = 6000L;

    private Activity activity;
    private ViewGroup container;
    private SplashCountDownListener countDownListener;
    private View closeView;
    private LoadedAd shownAd;
    private CountDownTimer countDownTimer;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void setCountDownListener(SplashCountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    public void setCloseView(View closeView) {
        this.closeView = closeView;
    }

    /**
     * The close view skips the ad through the activity's back key, and the time left is counted
     * down to the listener each second.
     */
    void onAdShown(LoadedAd ad) {
        shownAd = ad;
        if (closeView != null) {
            closeView.setOnClickListener(v -> activity.onBackPressed());
        }
        countDownTimer = new CountDownTimer(SHOW_MILLIS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countDownListener != null) {
                    countDownListener.onCountDown(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    public void release() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        activity = null;
        container = null;
        countDownListener = null;
        closeView = null;
        shownAd = null;
    }

    /**
     * True when the shown ad came from the GDT network.
     */
    public static boolean isGdtAd() {
        return INSTANCE.shownAd != null && "gdt".equals(INSTANCE.shownAd.getSource());
    }
}
