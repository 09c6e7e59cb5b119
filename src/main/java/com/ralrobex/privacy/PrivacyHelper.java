/*
 * Stores the consent flag in the config preferences, false until set, and on acceptance starts the
 * commerce and charge ad SDKs and the hicon flow with the application context.
 */
package com.ralrobex.privacy;

import android.content.Context;

import com.ralrobex.util.AppInfoUtil;
import com.ralrobex.util.adsdk.AdSdkHelper;
import com.secure.application.SecureApplication;
import com.secure.data.prefs.ConfigPrefs;

/**
 * Keeps the user's privacy consent and starts what waits for it.
 */
public class PrivacyHelper {

    private static final String KEY_PRIVACY_AGREED = "key_privacy_agreed";

    public static void setAccepted(boolean accepted) {
        // apply saves in the background; isAgreed sees the new value at once.
        ConfigPrefs.getPreferences().edit().putBoolean(KEY_PRIVACY_AGREED, accepted).apply();
    }

    public static boolean isAgreed() {
        return ConfigPrefs.getPreferences().getBoolean(KEY_PRIVACY_AGREED, false);
    }

    public static void onAccepted() {
        Context context = SecureApplication.getAppContext();
        AdSdkHelper.initCommerceSdk(context, AppInfoUtil.getFixedId());
        AdSdkHelper.initChargeSdk(context);
        AdSdkHelper.enableHiconFlow();
    }
}
