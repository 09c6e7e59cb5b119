/*
 * Gathers app-level facts for other code: a uid read from a raw resource and cached, this
 * package's version name and code, whether certain package names are installed, whether the device
 * region code is "cn", and how long ago the app first started. Every member is static, and the uid
 * cache is the only state they share. The first-start time prefers the package install time and
 * falls back to a stored setting, and the day count is built on top of it.
 */
package com.ralrobex.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;

import com.ralrobex.core.AppCore;
import com.ralrobex.function.gameboost.util.RegionHelper;
import com.ralrobex.util.file.RawResourceReader;
import com.secure.R;
import com.secure.application.SecureApplication;

public class AppInfoUtil {
    /**
     * Filled lazily by getUid; the text "1" is treated the same as not yet loaded.
     */
    private static String uidCache;

    public static String getUid(Context context) {
        // The resource is read again while the cache is null or "1", so a resource that holds "1"
        // is re-read on every call.
        if (uidCache == null || "1".equals(uidCache)) {
            uidCache = RawResourceReader.readString(context, R.raw.uid);
        }
        return uidCache;
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getFixedId() {
        return "1288";
    }

    public static boolean isLauncherExInstalled(Context context) {
        return PackageUtil.isAppInstalled(context, "com.gau.go.launcherex");
    }

    public static boolean isZeroLauncherInstalled(Context context) {
        return PackageUtil.isAppInstalled(context, "com.zeroteam.zerolauncher");
    }

    public static boolean isFacebookInstalled(Context context) {
        return PackageUtil.isAppInstalled(context, "com.facebook.katana") ||
                PackageUtil.isAppInstalled(context, "com.facebook.lite");
    }

    public static boolean isPlayStoreInstalled(Context context) {
        return PackageUtil.isAppInstalled(context, "com.android.vending");
    }

    public static boolean isChinaRegion(Context context) {
        String region = RegionHelper.getCountryCode(context);
        return "cn".equalsIgnoreCase(region);
    }

    public static long getFirstStartTime() {
        long startTime = PackageUtil.getFirstInstallTime(
                SecureApplication.getAppContext(),
                "com.security.cleanbooster.master");
        // An install time of 0 means the lookup gave nothing, so the value saved under
        // key_first_start_app_time is used instead; that value is also 0 if it was never stored.
        if (startTime == 0) {
            startTime = AppCore.getInstance().getSettings().getLong("key_first_start_app_time", 0L);
        }
        return startTime;
    }

    public static int getDaysSinceFirstStart() {
        long currentTime = System.currentTimeMillis();
        // Whole days, truncated: 36 hours elapsed gives 1 and 60 hours gives 2. A start less than
        // a day ago, or a start in the future, gives 0 or less, and that becomes 1.
        int days = (int) ((currentTime - getFirstStartTime()) / DateUtils.DAY_IN_MILLIS);
        return days <= 0 ? 1 : days;
    }
}
