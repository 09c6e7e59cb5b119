/*
 * Shares one instance that checks installation through PackageUtil with the application context,
 * so callers need not hold a context.
 */
package com.ralrobex.apps;

import com.ralrobex.util.PackageUtil;
import com.secure.application.SecureApplication;

/**
 * Answers which apps are installed.
 */
public class AppManager {

    private static final AppManager sInstance = new AppManager();

    public static AppManager getInstance() {
        return sInstance;
    }

    public boolean isAppInstalled(String packageName) {
        return PackageUtil.isAppInstalled(SecureApplication.getAppContext(), packageName);
    }
}
