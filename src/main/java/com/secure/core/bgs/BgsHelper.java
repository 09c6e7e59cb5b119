/*
 * Keeps one process-wide flag so that the hold starts only once.
 */
package com.secure.core.bgs;

import com.ralrobex.util.log.DebugLog;

/**
 * Background service support.
 */
public class BgsHelper {

    /**
     * Set once and never cleared here, so only the first startHoldTask in a process logs.
     */
    private static boolean holding;

    /**
     * Marks the process as held for the background service; the first call starts the hold.
     */
    public static void startHoldTask() {
        if (!holding) {
            holding = true;
            DebugLog.logD("BgsHelper", "startHoldTask");
        }
    }
}
