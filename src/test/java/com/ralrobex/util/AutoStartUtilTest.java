/*
 * Exercises AutoStartUtil on receivers registered with the shadow package manager. It checks the
 * scan into one item per package, the split of enabled from disabled, the description of what each
 * receiver listens for, component switching and filtering by the whitelist preferences. The
 * switching test reads its effect from the file named by the PM_STATE environment variable, in
 * lines of the form "package/class enabled" or "package/class disabled".
 */
package com.ralrobex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralrobex.function.boost.whitelist.WhitelistManager;
import com.ralrobex.model.autostart.AutoStartItem;
import com.secure.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AutoStartUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void scansReceiversIntoOneItemPerPackageAndSwitchesThemThroughTheRootShell() throws Exception {
        // PM_STATE must be set in the test run's environment, or new File(null) throws
        // NullPointerException; the file is deleted first so only lines written during this test
        // are read.
        File pmState = new File(System.getenv("PM_STATE"));
        Files.deleteIfExists(pmState.toPath());
        // Two receivers of one user package, for boot and for power connected; the name with $
        // checks that nested-class names are kept as given.
        addReceiver("com.chat", false, "com.chat.BootReceiver", Intent.ACTION_BOOT_COMPLETED);
        addReceiver("com.chat", false, "com.chat.Outer$PowerReceiver", Intent.ACTION_POWER_CONNECTED);
        // Neither the system-flagged phone package, whose receiver is disabled below, nor the
        // app's own package may appear among the enabled items.
        addReceiver("com.android.phone", true, "com.android.phone.BootReceiver", Intent.ACTION_BOOT_COMPLETED);
        addReceiver(app.getPackageName(), false, "com.ralrobex.BootReceiver", Intent.ACTION_BOOT_COMPLETED);

        app.getPackageManager().setComponentEnabledSetting(new ComponentName("com.android.phone",
                "com.android.phone.BootReceiver"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);

        // Both com.chat receivers must be merged into one item, with names in registration order
        // and flags that map to one description per action, boot first.
        List<AutoStartItem> items = AutoStartUtil.getEnabledAutoStartApps(app);
        assertEquals(1, items.size());
        AutoStartItem chat = items.get(0);
        assertEquals("com.chat", chat.packageName);
        assertEquals(List.of("com.chat.BootReceiver", "com.chat.Outer$PowerReceiver"), chat.activityNames);
        assertEquals(List.of(app.getString(R.string.auto_start_on_boot), app.getString(R.string.auto_start_on_power_connected)),
                AutoStartUtil.getAutoStartDescriptions(app, chat.flags));
        // The disabled list must hold the phone package first; get(0) throws if that list is
        // empty.
        assertEquals("com.android.phone", AutoStartUtil.getDisabledAutoStartApps(app).get(0).packageName);

        // Disabling an item switches each of its receivers and returns true, so both com.chat
        // lines must read disabled.
        assertTrue(AutoStartUtil.setComponentEnabled(chat, false));
        List<String> states = Files.readAllLines(pmState.toPath());
        assertTrue(states.contains("com.chat/com.chat.BootReceiver disabled"));
        assertTrue(states.contains("com.chat/com.chat.Outer$PowerReceiver disabled"));
        // The list form re-enables every item; only the Outer$PowerReceiver line is checked
        // afterwards.
        assertTrue(AutoStartUtil.setComponentsEnabled(new ArrayList<>(items), true));
        assertTrue(Files.readAllLines(pmState.toPath())
                .contains("com.chat/com.chat.Outer$PowerReceiver enabled"));

        // An item with no package or receivers, and an empty list, must both give false.
        assertFalse(AutoStartUtil.setComponentEnabled(new AutoStartItem(), true));
        assertFalse(AutoStartUtil.setComponentsEnabled(new ArrayList<>(), true));
    }

    @Test
    public void filteringDropsWhitelistedIgnoredAndUnselectableItems() {
        // commit() writes the whitelist and ignored sets at once, so they are in place before
        // filtering reads them.
        app.getSharedPreferences(WhitelistManager.PREFS_NAME, 0).edit()
                .putStringSet(WhitelistManager.KEY_WHITELIST, Set.of("com.white"))
                .putStringSet(WhitelistManager.KEY_IGNORED, Set.of("com.ignored"))
                .commit();
        ArrayList<AutoStartItem> items = new ArrayList<>();
        // Four items: whitelisted, ignored, kept, and com.empty with no receiver names; only
        // com.kept may survive.
        for (String name : List.of("com.white", "com.ignored", "com.kept", "com.empty")) {
            AutoStartItem item = new AutoStartItem();
            item.packageName = name;
            if (!name.equals("com.empty")) {
                item.activityNames.add(name + ".Receiver");
            }
            items.add(item);
        }
        List<AutoStartItem> kept = AutoStartUtil.filterWhitelisted(app, items);
        assertEquals(1, kept.size());
        assertEquals("com.kept", kept.get(0).packageName);
        // The input still holds four items, so filtering returns a new list and leaves its
        // argument unchanged.
        assertEquals(4, items.size());
    }

    /**
     * Installs the package only on its first receiver, so a second receiver joins the installed
     * package instead of installing it again. Each receiver is then added with an intent filter
     * for its single action.
     */
    private void addReceiver(String packageName, boolean system, String name, String action) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        // FLAG_SYSTEM marks a system app; otherwise the application has no flags set.
        packageInfo.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        if (!PackageUtil.isAppInstalled(app, packageName)) {
            shadowOf(app.getPackageManager()).installPackage(packageInfo);
        }
        ActivityInfo receiver = new ActivityInfo();
        receiver.packageName = packageName;
        receiver.name = name;
        receiver.applicationInfo = packageInfo.applicationInfo;
        shadowOf(app.getPackageManager()).addOrUpdateReceiver(receiver);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(new ComponentName(packageName, name),
                new IntentFilter(action));
    }
}
