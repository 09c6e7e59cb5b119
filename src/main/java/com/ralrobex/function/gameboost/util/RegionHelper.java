/*
 * Picks a country code, preferring the SIM's and falling back to the default locale's.
 */
package com.ralrobex.function.gameboost.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class RegionHelper {

    /**
     * The SIM card's country, else the locale's.
     */
    public static String getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm != null ? tm.getSimCountryIso() : null;
        // Covers both a missing telephony service, giving null, and an empty SIM code.
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country;
    }
}
