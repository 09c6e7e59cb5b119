/*
 * Plain mutable record matching one notification_box row, without its _id.
 */
package com.ralrobex.notification.notificationbox.data;

/**
 * One intercepted notification.
 */
public class NotificationItem {

    public String packageName;
    public String title;
    public String text;
    public long time;
    public int type;
}
