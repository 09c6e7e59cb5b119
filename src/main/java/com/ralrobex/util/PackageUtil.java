/*
 * Answers questions about packages through the package manager: whether a package is installed,
 * when it was first installed, whether an app carries the system flag and whether a resolved
 * activity is enabled.
 */
package com.ralrobex.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

public class PackageUtil {

    /**
     * getPackageInfo with no flags serves only as a probe, and NameNotFoundException is the one
     * signal that the package is absent.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 0 when the package is not installed.
     */
    public static long getFirstInstallTime(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    /**
     * Tests the FLAG_SYSTEM bit in the flags word; other bits do not matter.
     */
    public static boolean isSystemApp(ApplicationInfo info) {
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Whether the resolved component is enabled: its setting in the package manager, or, by
     * default, its manifest's.
     */
    public static boolean isEnabled(ResolveInfo info, PackageManager pm) {
        // Reads activityInfo, so the ResolveInfo must come from an activity query.
        ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        int setting = pm.getComponentEnabledSetting(component);
        // DEFAULT means no override is stored, so the manifest's value, read through
        // activityInfo.isEnabled, decides; any explicit state other than ENABLED counts as
        // disabled.
        if (setting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            return info.activityInfo.isEnabled();
        }
        return setting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }
}
