/*
 * Reads two string sets from a private preferences file into memory and answers membership from
 * those copies. Until load runs both sets are empty, so every check returns false; later changes
 * to the file are seen only after load is called again.
 */
package com.ralrobex.function.boost.whitelist;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The packages the user keeps out of the boost: whitelisted ones and ignored ones.
 */
public class WhitelistManager {

    public static final String PREFS_NAME = "whitelist";
    public static final String KEY_WHITELIST = "key_whitelist";
    public static final String KEY_IGNORED = "key_ignored";

    private Set<String> whitelist = Collections.emptySet();
    private Set<String> ignored = Collections.emptySet();

    public void load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Copied into a HashSet because the set getStringSet returns must not be changed.
        whitelist = new HashSet<>(prefs.getStringSet(KEY_WHITELIST, Collections.emptySet()));
        ignored = new HashSet<>(prefs.getStringSet(KEY_IGNORED, Collections.emptySet()));
    }

    public boolean isWhitelisted(String packageName) {
        return whitelist.contains(packageName);
    }

    public boolean isIgnored(String packageName) {
        return ignored.contains(packageName);
    }
}
