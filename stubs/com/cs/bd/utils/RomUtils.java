package com.cs.bd.utils;

import android.os.Build;

/**
 * Stand-in for the SDK's ROM check: the device maker as Build names it.
 */
public class RomUtils {

    public static boolean checkIsHuaweiRom() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
