/*
 * Wraps one private SharedPreferences file named at construction; the constructor is
 * package-private, so instances are made within this package, as AppCore does.
 */
package com.ralrobex.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrobex.home.theme.ThemeManager;

/**
 * A named SharedPreferences file, serving as the app's settings and as its preferences.
 */
public class Preferences {

    public static final String KEY_THEME_ID = "key_theme_id";

    private final SharedPreferences prefs;

    Preferences(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getThemeId() {
        // With no saved id the classic theme is used.
        return prefs.getString(KEY_THEME_ID, ThemeManager.THEME_CLASSIC);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        // apply saves in the background, so the new value is readable at once but may not yet be
        // on disk.
        prefs.edit().putLong(key, value).apply();
    }
}
