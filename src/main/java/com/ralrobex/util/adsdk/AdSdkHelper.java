/*
 * Sets up the commerce ad SDK with client parameters taken from AppConfig, runs the charge-SDK
 * preparation steps, and controls a one-time Hicon call. The static HiconSubscriber registers on
 * the app event bus when the class loads. enableHiconFlow tries the Hicon call at once and then
 * sets chargeSdkReady. After that, an AnalyticsInit event received while the app is in the
 * foreground tries the call again and unregisters the subscriber. showHiconIfEligible goes ahead
 * only for a buy-channel user whose hicon_invoked preference is not yet set, and it makes the
 * Hicon call only when a ROM check, a resource flag and a disabled feature all allow it.
 */
package com.ralrobex.util.adsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrobex.abtest.ABTest;
import com.ralrobex.ad.AdManager;
import com.ralrobex.boost.BoostManager;
import com.ralrobex.eventbus.IOnEventMainThreadSubscriber;
import com.ralrobex.util.AppInfoUtil;
import com.ralrobex.util.log.DebugLog;
import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.params.ClientParams;
import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.utils.RomUtils;
import com.cs.statistic.StatisticsManager;
import com.secure.R;
import com.secure.event.analytics.AnalyticsInit;
import com.secure.application.SecureApplication;
import com.secure.data.AppConfig;
import com.secure.data.prefs.ConfigPrefs;
import com.secure.ui.activity.guide.GuideIds;

public class AdSdkHelper {
    /**
     * Set once when the class loads: "999" when debug is on and the test server is selected, "1"
     * in every other case.
     */
    private static final String sdkMode = resolveSdkMode();

    /**
     * Built during class loading, so its constructor registers it on the event bus before any
     * static method here runs.
     */
    private static final HiconSubscriber hiconSubscriber = new HiconSubscriber();

    // 控制 Hicon 显示时机
    private static boolean chargeSdkReady = false;

    private static void logAdSdkSettings(Context context) {
        boolean allLog = DebugLog.connectTestServer;
        boolean pluginLog = DebugLog.pluginTestServer;
        // Nothing is logged unless debug is on; the two server flags only add extra lines.
        if (DebugLog.debug) {
            DebugLog.logI("ZBoostAdSdkHelper", "设置充电锁SDK的Log为开");
            if (allLog) {
                DebugLog.logI("ZBoostAdSdkHelper", "设置充电锁设置连接测试服务器");
            }
            if (pluginLog) {
                DebugLog.logI("ZBoostAdSdkHelper", "设置充电锁插件连接测试服务器");
            }
        }
    }

    private static String resolveSdkMode() {
        boolean live = !DebugLog.connectTestServer;
        if (!DebugLog.debug || live) {
            return "1";
        }
        return "999";
    }

    public static void initCommerceSdk(Context context, String channel) {
        if (DebugLog.debug) {
            AdSdkApi.setEnableLog(DebugLog.debug);
            DebugLog.logI("ZBoostAdSdkHelper", "商业化SDK设置Log为开");
        }

        String gaid = StatisticsManager.getUserId(context);
        String uid = AppInfoUtil.getUid(context);

        long start = System.currentTimeMillis();
        DebugLog.logI("ZBoostAdSdkHelper", "初始化商业化SDK");
        AdSdkApi.setTestServer(false);
        AppConfig appConfig = AppConfig.getInstance();
        // ClientParams is built from the buy channel, the active time and the upgrade state;
        // useFrom is set only when a buy channel type exists.
        ClientParams params = new ClientParams(appConfig.getBuyChannel(), appConfig.getActiveTime(), appConfig.isVersionUpgraded());
        Integer bcType = appConfig.getBuyChannelType();
        if (bcType != null) {
            params.setUseFrom(bcType.toString());
        }

        AdSdkApi.initSDK(context, "com.security.cleanbooster.master", gaid, channel, uid, params);
        long cost = System.currentTimeMillis() - start;
        DebugLog.logI("cost_log_sdk_init", "initCommerceSdk: " + cost);
    }

    public static void applyClientParams(Context context) {
        AppConfig appConfig = AppConfig.getInstance();
        ClientParams params = new ClientParams(appConfig.getBuyChannel(), appConfig.getActiveTime(), appConfig.isVersionUpgraded());
        Integer bcType = appConfig.getBuyChannelType();
        if (bcType != null) {
            params.setUseFrom(bcType.toString());
        }
        AdSdkApi.setClientParams(context, params);
    }

    public static void initChargeSdk(Context context) {
        logAdSdkSettings(context);

        AdManager admanager = AdManager.getInstance();
        admanager.init();

        long firstStartTime =  AppInfoUtil.getFirstStartTime();

        boolean isUpgradeUser = ABTest.getInstance().isUpGradeUser();
        BoostManager boostman = BoostManager.getInstance();

        boostman.getPackageNames();
        // Throws NumberFormatException if the uid text is not a decimal integer.
        int uidInt = Integer.parseInt(AppInfoUtil.getUid(context));

        long time = System.currentTimeMillis();
        DebugLog.logI("ZBoostAdSdkHelper", "初始化充电锁SDK");


        long cost = System.currentTimeMillis() - time;
        DebugLog.logI("cost_log_sdk_init", "initChargeSdk cost :" + cost );
    }

    public static void enableHiconFlow() {
        hiconSubscriber.showHiconIfEligible();
        // Set after the direct call, so an AnalyticsInit event that arrives later can retry the
        // Hicon call once the app is in the foreground.
        chargeSdkReady = true;
    }

    public static final class HiconSubscriber implements IOnEventMainThreadSubscriber<AnalyticsInit> {
        HiconSubscriber() {
            SecureApplication.getEventBus().register(this);
        }

        @Override
        public void onEventMainThread(AnalyticsInit event) {
            // Events that arrive before enableHiconFlow, or while the app is in the background,
            // are ignored, and the subscriber stays registered.
            if (chargeSdkReady && AppConfig.getInstance().isAppInForeground()) {
                SecureApplication.getEventBus().unregister(this);
                LogUtils.i("Hicon", "买量回调且应用在前台");
                showHiconIfEligible();
            }
        }

        void showHiconIfEligible() {
            Context context = SecureApplication.getAppContext();

            com.cs.bd.buychannel.buyChannel.bean.a eventBean = com.cs.bd.buychannel.c.a(context);
            // Returns early when the bean from c.a is null or its a() is false.
            if (eventBean == null || !eventBean.a()) {
                LogUtils.i("Hicon", "非买量用户不执行Hicon");
                return;
            }

            SharedPreferences prefs = ConfigPrefs.getPreferences();
            // The flag is saved before the ROM and resource checks, so the call is tried at most
            // once for the stored preferences, even when those checks fail.
            if (prefs.getBoolean("hicon_invoked", false)) {
                return;
            }
            prefs.edit().putBoolean("hicon_invoked", true).apply();

            if (RomUtils.checkIsHuaweiRom()
                    && context.getResources().getBoolean(R.bool.splash_placeholder_enable)
                    && !AppConfig.getInstance().isFeatureEnabled()) {
                AdSdkApi.getHicon(context).a(context, GuideIds.HICON_TARGET);
            }
        }
    }
}
