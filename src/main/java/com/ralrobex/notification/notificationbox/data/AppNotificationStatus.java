/*
 * Mutable bean pairing a package name with an enabled flag; the DAO fills it from the status table
 * and the cache keys its map by the name.
 */
package com.ralrobex.notification.notificationbox.data;

/**
 * Whether the notification box intercepts an app's notifications.
 */
public class AppNotificationStatus {

    private String packageName;
    private boolean enabled;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
