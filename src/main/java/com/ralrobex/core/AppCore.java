/*
 * Holds one process-wide set of shared objects: two preference files, the database helper and a
 * shell executor, plus a ready flag. init must run before getInstance, which returns null until
 * then; calling init again replaces the whole set.
 */
package com.ralrobex.core;

import android.content.Context;

import com.ralrobex.database.DatabaseHelper;
import com.ralrobex.manager.ShellExecutor;

/**
 * Holds the app's shared parts: settings, preferences, the database and the root shell.
 */
public class AppCore {

    private static AppCore sInstance;

    private final Preferences settings;
    private final Preferences preferences;
    private final DatabaseHelper database;
    private final ShellExecutor shellExecutor = new ShellExecutor();
    /**
     * Starts false; only setReady sets it, and nothing clears it.
     */
    private boolean ready;

    private AppCore(Context context) {
        settings = new Preferences(context, "settings");
        preferences = new Preferences(context, "preferences");
        database = new DatabaseHelper(context);
    }

    public static void init(Context context) {
        // The application context is kept, so the preference files and database never hold on to
        // an activity passed in.
        sInstance = new AppCore(context.getApplicationContext());
    }

    public static AppCore getInstance() {
        return sInstance;
    }

    public void setReady() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public Preferences getSettings() {
        return settings;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public DatabaseHelper getDatabase() {
        return database;
    }

    public ShellExecutor getShellExecutor() {
        return shellExecutor;
    }
}
