/*
 * Opens the database file and, on its first creation, makes the notification box table and the
 * per-app status table.
 */
package com.ralrobex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String TABLE_NOTIFICATION_BOX = "notification_box";
    public static final String TABLE_APP_STATUS = "app_notification_status";

    public DatabaseHelper(Context context) {
        // At version 1; after a version raise onUpgrade runs, and as it stands it alters no table.
        super(context, "secure.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NOTIFICATION_BOX + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " package_name TEXT, title TEXT, text TEXT, time INTEGER, type INTEGER)");
        // package_name is the primary key, so a replace keeps one row per app.
        db.execSQL("CREATE TABLE " + TABLE_APP_STATUS + " (package_name TEXT PRIMARY KEY, enabled INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
