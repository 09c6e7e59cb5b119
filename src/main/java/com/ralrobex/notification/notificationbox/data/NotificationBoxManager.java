/*
 * Keeps notification box items and per-app enable flags in an in-memory cache backed by a database
 * DAO, and loads both when constructed. Each write updates the cache first on the calling thread,
 * then posts the matching DAO write as a runnable through SecureApplication, then posts a change
 * event. Readers served from the cache therefore see a change before it is persisted. Item changes
 * raise NotificationListChangedEvent and status changes raise AppStatusChangedEvent. Status
 * queries combine the cached enable map with the installed app list, default unknown packages to
 * enabled, and skip or disable this app's own package.
 */
package com.ralrobex.notification.notificationbox.data;

import com.ralrobex.appmanager.AppListManager;
import com.ralrobex.core.AppCore;
import com.ralrobex.database.DatabaseHelper;
import com.ralrobex.function.clean.bean.CleanAppInfo;
import com.ralrobex.notification.notificationbox.event.AppStatusChangedEvent;
import com.ralrobex.notification.notificationbox.event.NotificationListChangedEvent;
import com.secure.application.SecureApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotificationBoxManager {
    NotificationBoxDao dao;
    NotificationBoxCache memoryStore;
    private List<NotificationItem> observers = new ArrayList<>();

    public NotificationBoxManager() {
        DatabaseHelper db = AppCore.getInstance().getDatabase();
        dao = new NotificationBoxDao(db);
        memoryStore = new NotificationBoxCache();
        // The cache is filled synchronously, so the constructor reads the database on whichever
        // thread creates the manager.
        loadData();
    }

    private void loadData() {
        // Only items queried with type 1 are preloaded into the cache.
        List<NotificationItem> boxes = dao.queryItems(1);
        memoryStore.addItems(boxes);

        List<AppNotificationStatus> statuses = dao.queryStatuses();
        memoryStore.setStatuses(statuses);
    }

    private void postBoxEvent() {
        SecureApplication.postEvent(new NotificationListChangedEvent());
    }

    public void saveItems(final List<NotificationItem> items) {
        memoryStore.addItems(items);
        SecureApplication.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The anonymous runnable captures the list reference, so the DAO writes whatever
                // the list holds when the runnable actually runs.
                dao.saveItems(items);
            }
        });
        // The event goes out right after the cache update, so the queued DAO write may not have
        // run yet.
        postBoxEvent();
    }

    public void saveItem(final NotificationItem item) {
        memoryStore.addItem(item);
        SecureApplication.postRunnable(new Runnable() {
            @Override
            public void run() {
                dao.saveItem(item);
            }
        });
        postBoxEvent();
    }

    public List<NotificationItem> getItems(int type) {
        // Served from the cache only, with no database read, so it reflects unsaved writes as
        // well.
        return memoryStore.getItems(type);
    }

    public void deleteItems(final List<NotificationItem> items) {
        memoryStore.removeItems(items);
        SecureApplication.postRunnable(new Runnable() {
            @Override
            public void run() {
                dao.deleteItems(items);
            }
        });
        postBoxEvent();
    }

    private void postStatusEvent() {
        SecureApplication.postEvent(new AppStatusChangedEvent());
    }

    public void saveStatus(final AppNotificationStatus status) {
        memoryStore.updateStatus(status);
        SecureApplication.postRunnable(new Runnable() {
            @Override
            public void run() {
                dao.saveStatus(status);
            }
        });
        // Status listeners are notified before the DAO write is guaranteed to have finished.
        postStatusEvent();
    }

    public void updateStatuses(final List<AppNotificationStatus> statuses) {
        memoryStore.setStatuses(statuses);
        SecureApplication.postRunnable(new Runnable() {
            @Override
            public void run() {
                dao.saveStatuses(statuses);
            }
        });
        postStatusEvent();
    }

    private Map<String, Boolean> getFlags() {
        return memoryStore.getEnableMap();
    }

    public List<AppNotificationStatus> getAppStatuses() {
        List<AppNotificationStatus> statuses = new ArrayList<>();
        ArrayList<CleanAppInfo> apps = AppListManager.getInstance().getInstalledApps();
        Map<String, Boolean> flags = getFlags();
        for (CleanAppInfo appInfo : apps) {
            AppNotificationStatus status = new AppNotificationStatus();
            String pkg = appInfo.getPackageName();
            // The app's own package is left out of the returned list entirely.
            if (isSelf(pkg)) {
                continue;
            }
            status.setPackageName(pkg);
            // Packages with no stored flag default to enabled; for example, a newly installed app
            // missing from the map yields enabled=true.
            boolean enable = true;
            if (flags.containsKey(pkg)) {
                enable = flags.get(pkg);
            }
            status.setEnabled(enable);
            statuses.add(status);
        }
        return statuses;
    }

    public boolean isAppEnabled(String pkg) {
        Map<String, Boolean> flags = getFlags();
        boolean enable = true;
        if (flags.containsKey(pkg)) {
            enable = flags.get(pkg);
        }

        CleanAppInfo appInfo = AppListManager.getInstance().getApp(pkg);
        // System apps are reported disabled even when their stored flag is true; apps that
        // AppListManager does not know keep the flag value.
        if (appInfo != null && appInfo.isSystemApp()) {
            enable = false;
        }
        // This check runs last but overrides every earlier result, so the own package is never
        // enabled.
        if (isSelf(pkg)) {
            return false;
        }
        return enable;
    }

    private boolean isSelf(String pkg) {
        // pkg must be non-null, because equals is called on it.
        return pkg.equals("com.security.cleanbooster.master");
    }

    public void addObserver(NotificationItem observer) {
        observers.add(observer);
    }

    public void removeObserver(NotificationItem observer) {
        observers.remove(observer);
    }
}
