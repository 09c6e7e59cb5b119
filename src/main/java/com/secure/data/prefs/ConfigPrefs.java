/*
 * Opens the private "config" preferences on each call through SecureApplication's context, so it
 * needs that application's onCreate to have run.
 */
package com.secure.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.secure.application.SecureApplication;

/**
 * The app's configuration file.
 */
public class ConfigPrefs {

    public static SharedPreferences getPreferences() {
        return SecureApplication.getAppContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }
}
