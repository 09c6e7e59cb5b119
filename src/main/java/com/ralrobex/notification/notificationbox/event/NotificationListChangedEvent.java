/*
 * Has no fields, so only its type tells subscribers apart.
 */
package com.ralrobex.notification.notificationbox.event;

public class NotificationListChangedEvent {
}
