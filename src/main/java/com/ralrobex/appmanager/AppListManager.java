/*
 * Turns the package manager's application records into CleanAppInfo objects, each holding the
 * package name and whether PackageUtil counts it as a system app, either for every installed app
 * or for one package.
 */
package com.ralrobex.appmanager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ralrobex.function.clean.bean.CleanAppInfo;
import com.ralrobex.util.PackageUtil;
import com.secure.application.SecureApplication;

import java.util.ArrayList;

/**
 * The installed apps, as the package manager lists them.
 */
public class AppListManager {

    private static final AppListManager sInstance = new AppListManager();

    public static AppListManager getInstance() {
        return sInstance;
    }

    /**
     * Builds a fresh list on each call; nothing is cached between calls.
     */
    public ArrayList<CleanAppInfo> getInstalledApps() {
        ArrayList<CleanAppInfo> apps = new ArrayList<>();
        PackageManager pm = SecureApplication.getAppContext().getPackageManager();
        // Flag 0 asks for the basic records only; each entry becomes a new object, so the list is
        // a snapshot.
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            apps.add(new CleanAppInfo(info.packageName, PackageUtil.isSystemApp(info)));
        }
        return apps;
    }

    /**
     * Null when the package is not installed.
     */
    public CleanAppInfo getApp(String packageName) {
        try {
            ApplicationInfo info = SecureApplication.getAppContext().getPackageManager()
                    .getApplicationInfo(packageName, 0);
            return new CleanAppInfo(info.packageName, PackageUtil.isSystemApp(info));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
