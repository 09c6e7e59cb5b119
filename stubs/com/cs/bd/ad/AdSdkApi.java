package com.cs.bd.ad;

import android.content.Context;
import android.util.Log;

import com.cs.bd.ad.params.ClientParams;

/**
 * Stand-in for the commerce ad SDK, which cannot be had here: it writes each call, with what it is
 * given, to the log (tag AdSdkApi); no ad server is reached.
 */
public class AdSdkApi {

    private static final String TAG = "AdSdkApi";

    private static boolean enableLog;
    private static boolean testServer;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void setTestServer(boolean test) {
        testServer = test;
    }

    public static void initSDK(Context context, String productId, String gaid, String channel, String uid,
                               ClientParams params) {
        Log.i(TAG, "initSDK product=" + productId + " gaid=" + gaid + " channel=" + channel + " uid=" + uid
                + " " + params + " testServer=" + testServer + " log=" + enableLog);
    }

    public static void setClientParams(Context context, ClientParams params) {
        Log.i(TAG, "setClientParams " + params);
    }

    public static Hicon getHicon(Context context) {
        return new Hicon();
    }

    /**
     * Stand-in for the SDK's Huawei launcher icon.
     */
    public static class Hicon {
        public void a(Context context, int target) {
            Log.i(TAG, "hicon target=" + target);
        }
    }
}
