/*
 * Every public method funnels into upload, which fills a fresh StatisticsParams with an event key
 * and a value and hands it to StatisticsHelper.report. Fixed events send "1"; the miss and click
 * events pass their code through.
 */
package com.secure.statistic;

import com.ralrobex.statistics.StatisticsHelper;
import com.ralrobex.statistics.bean.StatisticsParams;

/**
 * The splash and privacy pages' statistics, each one event.
 */
public class StatisticReporter {

    public static void uploadSplashShow() {
        upload("splash_show", "1");
    }

    public static void uploadSplashAdShow() {
        upload("splash_ad_show", "1");
    }

    public static void uploadSplashAdClick() {
        upload("splash_ad_click", "1");
    }

    /**
     * @param reason "1" no network, "2" still loading, "3" anything else
     */
    public static void uploadSplashAdMiss(String reason) {
        upload("splash_ad_miss", reason);
    }

    public static void uploadPermissionRequest() {
        upload("permission_request", "1");
    }

    public static void uploadPermissionGranted() {
        upload("permission_granted", "1");
    }

    public static void uploadPrivacyPageShow() {
        upload("privacy_page_show", "1");
    }

    /**
     * @param button "1" confirm, "2" user agreement, "3" privacy policy
     */
    public static void uploadPrivacyClick(String button) {
        upload("privacy_click", button);
    }

    /**
     * A new params object is made for each call, so no two reports share state.
     */
    private static void upload(String eventKey, String value) {
        StatisticsParams params = StatisticsParams.create();
        params.eventKey = eventKey;
        params.value = value;
        StatisticsHelper.report(params);
    }
}
