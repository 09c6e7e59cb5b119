/*
 * Keeps one shared instance whose init logs only on its first call; later calls find the
 * initialized flag set and do nothing.
 */
package com.ralrobex.ad;

import com.ralrobex.util.log.DebugLog;

/**
 * The charge (lock screen) ads.
 */
public class AdManager {

    private static final AdManager sInstance = new AdManager();

    private boolean initialized;

    public static AdManager getInstance() {
        return sInstance;
    }

    public void init() {
        if (!initialized) {
            initialized = true;
            DebugLog.logI("AdManager", "init");
        }
    }
}
