package com.ralrobex.ad.commerce.splash;

public interface SplashCountDownListener {
    /**
     * @param timeLeft milliseconds left before the shown splash ad ends
     */
    void onCountDown(long timeLeft);
}
