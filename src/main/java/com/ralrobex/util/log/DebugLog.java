/*
 * Thin wrappers over android.util.Log at debug and info level, plus three public switches.
 */
package com.ralrobex.util.log;

import android.util.Log;

/**
 * The app's log switches and log calls. All switches are off in this build.
 */
public class DebugLog {

    /**
     * The switches are public and not final, so any caller can change them at run time.
     */
    public static boolean debug = false;
    public static boolean connectTestServer = false;
    public static boolean pluginTestServer = false;

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logI(String tag, String msg) {
        Log.i(tag, msg);
    }
}
