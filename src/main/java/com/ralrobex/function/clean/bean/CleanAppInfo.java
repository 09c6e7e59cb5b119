/*
 * Immutable pair of a package name and a system-app flag, both fixed at construction, with getters
 * only.
 */
package com.ralrobex.function.clean.bean;

/**
 * An installed app.
 */
public class CleanAppInfo {

    private final String packageName;
    private final boolean systemApp;

    public CleanAppInfo(String packageName, boolean systemApp) {
        this.packageName = packageName;
        this.systemApp = systemApp;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isSystemApp() {
        return systemApp;
    }
}
