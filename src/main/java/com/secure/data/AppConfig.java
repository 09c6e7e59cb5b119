/*
 * A process-wide singleton that reads app facts from the package manager and keeps buy-channel and
 * feature values in the "config" preferences through ConfigPrefs. The foreground flag lives only
 * in memory and is set by SecureApplication's activity tracking. Every method reaches the app
 * context through SecureApplication, so none of them works before its onCreate has run.
 */
package com.secure.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralrobex.util.AppInfoUtil;
import com.secure.application.SecureApplication;
import com.secure.data.prefs.ConfigPrefs;

/**
 * What the app knows of itself: target SDK, buy channel, activity and feature state.
 */
public class AppConfig {

    private static final AppConfig sInstance = new AppConfig();

    /**
     * Keys in the "config" file; setBuyChannel always writes the channel and its type together.
     */
    private static final String KEY_BUY_CHANNEL = "key_buy_channel";
    private static final String KEY_BUY_CHANNEL_TYPE = "key_buy_channel_type";
    private static final String KEY_FEATURE_ENABLED = "key_feature_enabled";

    /**
     * Not persisted, so it is false in each new process until an activity starts.
     */
    private boolean appInForeground;

    public static AppConfig getInstance() {
        return sInstance;
    }

    public int getTargetSdkVersion() {
        return SecureApplication.getAppContext().getApplicationInfo().targetSdkVersion;
    }

    public String getBuyChannel() {
        return ConfigPrefs.getPreferences().getString(KEY_BUY_CHANNEL, null);
    }

    /**
     * Null until the buy channel has answered.
     */
    public Integer getBuyChannelType() {
        // contains tells a stored 0 from no answer: after setBuyChannel("organic", 0) this returns
        // 0, not null.
        if (!ConfigPrefs.getPreferences().contains(KEY_BUY_CHANNEL_TYPE)) {
            return null;
        }
        return ConfigPrefs.getPreferences().getInt(KEY_BUY_CHANNEL_TYPE, 0);
    }

    public void setBuyChannel(String buyChannel, int buyChannelType) {
        ConfigPrefs.getPreferences().edit()
                .putString(KEY_BUY_CHANNEL, buyChannel)
                .putInt(KEY_BUY_CHANNEL_TYPE, buyChannelType)
                .apply();
    }

    /**
     * The time the user first started the app.
     */
    public long getActiveTime() {
        return AppInfoUtil.getFirstStartTime();
    }

    /**
     * True when this version was installed over an older one.
     */
    public boolean isVersionUpgraded() {
        Context context = SecureApplication.getAppContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A fresh install has lastUpdateTime equal to firstInstallTime, so only a later update
            // over it gives true.
            return info.lastUpdateTime > info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isAppInForeground() {
        return appInForeground;
    }

    public void setAppInForeground(boolean appInForeground) {
        this.appInForeground = appInForeground;
    }

    public boolean isFeatureEnabled() {
        // Nothing in this class writes this key, so it reads false until some other writer stores
        // true.
        return ConfigPrefs.getPreferences().getBoolean(KEY_FEATURE_ENABLED, false);
    }
}
