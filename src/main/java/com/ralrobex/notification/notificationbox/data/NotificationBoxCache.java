/*
 * Keeps notification items in an unsorted list and per-app flags in a map keyed by package name.
 * Items are filtered by type on each read into a new list, while the flag map is returned as the
 * live object, so changes by callers reach the cache.
 */
package com.ralrobex.notification.notificationbox.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The notification box's items and per-app flags, in memory.
 */
public class NotificationBoxCache {

    private final List<NotificationItem> items = new ArrayList<>();
    private final Map<String, Boolean> enableMap = new HashMap<>();

    public void addItems(List<NotificationItem> newItems) {
        items.addAll(newItems);
    }

    public void addItem(NotificationItem item) {
        items.add(item);
    }

    public List<NotificationItem> getItems(int type) {
        List<NotificationItem> result = new ArrayList<>();
        for (NotificationItem item : items) {
            if (item.type == type) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * removeAll matches by equals, which NotificationItem leaves as identity, so only the very
     * same objects are removed.
     */
    public void removeItems(List<NotificationItem> removed) {
        items.removeAll(removed);
    }

    /**
     * Replaces all flags with the given ones.
     */
    public void setStatuses(List<AppNotificationStatus> statuses) {
        enableMap.clear();
        for (AppNotificationStatus status : statuses) {
            updateStatus(status);
        }
    }

    public void updateStatus(AppNotificationStatus status) {
        // A later status for the same package overwrites the earlier one.
        enableMap.put(status.getPackageName(), status.isEnabled());
    }

    public Map<String, Boolean> getEnableMap() {
        return enableMap;
    }
}
