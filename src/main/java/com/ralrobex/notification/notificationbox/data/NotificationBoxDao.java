/*
 * Reads and writes notification items and per-app flags in the database helper's two tables,
 * turning rows into NotificationItem and AppNotificationStatus objects and back. Each query opens
 * a readable database and closes its cursor when done; the batch writes wrap their single writes
 * in one transaction so they commit together.
 */
package com.ralrobex.notification.notificationbox.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrobex.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the notification box's items and per-app flags.
 */
public class NotificationBoxDao {

    private final DatabaseHelper db;

    public NotificationBoxDao(DatabaseHelper db) {
        this.db = db;
    }

    public List<NotificationItem> queryItems(int type) {
        List<NotificationItem> items = new ArrayList<>();
        // Only rows of the given type, oldest first, as time is ordered ascending.
        try (Cursor cursor = db.getReadableDatabase().query(DatabaseHelper.TABLE_NOTIFICATION_BOX,
                null, "type = ?", new String[]{String.valueOf(type)}, null, null, "time")) {
            while (cursor.moveToNext()) {
                NotificationItem item = new NotificationItem();
                // Columns are looked up by name; getColumnIndexOrThrow fails loudly if the schema
                // lacks one.
                item.packageName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
                item.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                item.text = cursor.getString(cursor.getColumnIndexOrThrow("text"));
                item.time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
                item.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                items.add(item);
            }
        }
        return items;
    }

    public List<AppNotificationStatus> queryStatuses() {
        List<AppNotificationStatus> statuses = new ArrayList<>();
        try (Cursor cursor = db.getReadableDatabase().query(DatabaseHelper.TABLE_APP_STATUS,
                null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                AppNotificationStatus status = new AppNotificationStatus();
                status.setPackageName(cursor.getString(cursor.getColumnIndexOrThrow("package_name")));
                // Stored as an integer, so any nonzero value reads as enabled.
                status.setEnabled(cursor.getInt(cursor.getColumnIndexOrThrow("enabled")) != 0);
                statuses.add(status);
            }
        }
        return statuses;
    }

    public void saveItems(List<NotificationItem> items) {
        SQLiteDatabase database = db.getWritableDatabase();
        database.beginTransaction();
        try {
            // saveItem asks for the writable database again; SQLiteOpenHelper hands back the same
            // connection, so these inserts join this transaction.
            for (NotificationItem item : items) {
                saveItem(item);
            }
            // Without this mark, endTransaction rolls back every insert; if the third of five
            // items throws, none are kept.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void saveItem(NotificationItem item) {
        ContentValues values = new ContentValues();
        values.put("package_name", item.packageName);
        values.put("title", item.title);
        values.put("text", item.text);
        values.put("time", item.time);
        values.put("type", item.type);
        // _id is not set, so AUTOINCREMENT assigns it.
        db.getWritableDatabase().insert(DatabaseHelper.TABLE_NOTIFICATION_BOX, null, values);
    }

    public void deleteItems(List<NotificationItem> items) {
        SQLiteDatabase database = db.getWritableDatabase();
        for (NotificationItem item : items) {
            // Rows are matched by package and time, not _id, so every stored row with the same
            // pair is deleted.
            database.delete(DatabaseHelper.TABLE_NOTIFICATION_BOX, "package_name = ? AND time = ?",
                    new String[]{item.packageName, String.valueOf(item.time)});
        }
    }

    public void saveStatus(AppNotificationStatus status) {
        ContentValues values = new ContentValues();
        values.put("package_name", status.getPackageName());
        values.put("enabled", status.isEnabled() ? 1 : 0);
        // replace deletes any row with this package_name key and inserts the new one, so saving
        // twice keeps one row.
        db.getWritableDatabase().replace(DatabaseHelper.TABLE_APP_STATUS, null, values);
    }

    /**
     * Replaces all stored flags with the given ones.
     */
    public void saveStatuses(List<AppNotificationStatus> statuses) {
        SQLiteDatabase database = db.getWritableDatabase();
        database.beginTransaction();
        try {
            // Clearing first makes the table equal the list; inside the transaction, a failure
            // restores the old rows.
            database.delete(DatabaseHelper.TABLE_APP_STATUS, null, null);
            for (AppNotificationStatus status : statuses) {
                saveStatus(status);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
