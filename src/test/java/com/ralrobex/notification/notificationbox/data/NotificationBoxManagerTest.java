/*
 * Exercises NotificationBoxManager's storage: notification items that are saved, listed by type
 * and deleted, and per-app enabled flags. Each is checked again through a new manager once the
 * queued database writes finish. An EventCounter on the app's event bus counts the list and status
 * events that each change posts.
 */
package com.ralrobex.notification.notificationbox.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.ralrobex.notification.notificationbox.event.AppStatusChangedEvent;
import com.ralrobex.notification.notificationbox.event.NotificationListChangedEvent;
import com.secure.application.SecureApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class NotificationBoxManagerTest {

    /**
     * This EventBus delivers through public onEvent methods by their parameter type, so each
     * counter rises only for its own event type.
     */
    public static class EventCounter {
        int lists;
        int statuses;

        public void onEvent(NotificationListChangedEvent event) {
            lists++;
        }

        public void onEvent(AppStatusChangedEvent event) {
            statuses++;
        }
    }

    @Test
    public void savedItemsAreListedByTypeAndOutliveARestartUnlessDeleted() throws Exception {
        EventCounter events = new EventCounter();
        SecureApplication.getEventBus().register(events);
        NotificationBoxManager box = new NotificationBoxManager();
        NotificationItem kept = item("com.chat", 1000L, 1);
        NotificationItem deleted = item("com.mail", 2000L, 1);
        box.saveItems(List.of(kept, deleted));
        box.saveItem(item("com.game", 3000L, 2));
        assertEquals(2, box.getItems(1).size());
        assertEquals("com.game", box.getItems(2).get(0).packageName);

        box.deleteItems(List.of(deleted));
        assertEquals(List.of(kept), box.getItems(1));
        // Three changes (saveItems, saveItem and deleteItems) give three list events: one per
        // call, not one per item.
        assertEquals(3, events.lists);

        // Only the kept item comes back after the restart, with its title and time, so the
        // deletion reached storage and not only memory.
        List<NotificationItem> restored = restart().getItems(1);
        assertEquals(1, restored.size());
        assertEquals("com.chat", restored.get(0).packageName);
        assertEquals("title com.chat", restored.get(0).title);
        assertEquals(1000L, restored.get(0).time);
    }

    @Test
    public void appFlagsAreStoredAndDefaultToEnabledForInstalledApps() throws Exception {
        install("com.chat", false);
        install("com.mail", false);
        // Installed with FLAG_SYSTEM, so it appears as a system package.
        install("com.android.phone", true);
        install("com.security.cleanbooster.master", false);
        EventCounter events = new EventCounter();
        SecureApplication.getEventBus().register(events);
        NotificationBoxManager box = new NotificationBoxManager();
        box.saveStatus(status("com.chat", false));
        // Saving one status posts exactly one status event.
        assertEquals(1, events.statuses);

        Map<String, Boolean> listed = new HashMap<>();
        for (AppNotificationStatus status : restart().getAppStatuses()) {
            listed.put(status.getPackageName(), status.isEnabled());
        }
        assertEquals(Boolean.FALSE, listed.get("com.chat"));
        // mail and the system phone package were never saved, yet they are listed as enabled,
        // while the fourth installed package is left out of the list.
        assertEquals(Boolean.TRUE, listed.get("com.mail"));
        assertEquals(Boolean.TRUE, listed.get("com.android.phone"));
        assertFalse(listed.containsKey("com.security.cleanbooster.master"));

        box.updateStatuses(List.of(status("com.mail", false), status("com.android.phone", true)));
        // Read back through a fresh manager, so the asserts below see the stored flags rather than
        // in-memory ones.
        NotificationBoxManager restarted = restart();
        assertTrue(restarted.isAppEnabled("com.chat"));
        assertFalse(restarted.isAppEnabled("com.mail"));
        assertFalse(restarted.isAppEnabled("com.android.phone"));
        assertFalse(restarted.isAppEnabled("com.security.cleanbooster.master"));
    }

    /** A new manager once the queued database writes are done, as after a restart. */
    private static NotificationBoxManager restart() throws InterruptedException {
        CountDownLatch written = new CountDownLatch(1);
        // The latch task joins SecureApplication's single background thread behind every queued
        // write. That thread runs tasks in the order posted, so when the latch opens those writes
        // are done and a new manager reads them.
        SecureApplication.postRunnable(written::countDown);
        written.await();
        return new NotificationBoxManager();
    }

    private static NotificationItem item(String packageName, long time, int type) {
        NotificationItem item = new NotificationItem();
        item.packageName = packageName;
        // The title is derived from the package name so that the restored item's title can be
        // checked.
        item.title = "title " + packageName;
        item.text = "text";
        item.time = time;
        item.type = type;
        return item;
    }

    private static AppNotificationStatus status(String packageName, boolean enabled) {
        AppNotificationStatus status = new AppNotificationStatus();
        status.setPackageName(packageName);
        status.setEnabled(enabled);
        return status;
    }

    private static void install(String packageName, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // system=true sets FLAG_SYSTEM, the bit that PackageUtil.isSystemApp tests.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
