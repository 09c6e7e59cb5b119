/*
 * Finds installed apps whose broadcast receivers react to system events such as boot,
 * connectivity, package, phone, Wi-Fi, time, Bluetooth and power changes, and switches those
 * receivers on or off through a shell. Each event is one bit flag from 1 to 32768.
 * buildBroadcastIntent maps a bit to an intent, scanAutoStartApps queries the receivers for every
 * bit and groups them by package into AutoStartItem objects, and getAutoStartDescriptions turns a
 * flag mask into readable strings. setComponentEnabled and setComponentsEnabled write a script of
 * pm enable or pm disable lines, after an LD_LIBRARY_PATH export line, and hand it to the shared
 * ShellExecutor. filterWhitelisted drops items the user should not act on.
 */
package com.ralrobex.util;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.ralrobex.core.AppCore;
import com.ralrobex.function.boost.whitelist.WhitelistManager;
import com.ralrobex.model.autostart.AutoStartItem;
import com.ralrobex.manager.ShellExecutor;
import com.ralrobex.util.log.DebugLog;
import com.secure.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 自启动应用相关工具
 */
public class AutoStartUtil {
    /**
     * True only for this app's own package name, which the scan leaves out.
     */
    public static boolean isOwnPackage(String packageName) {
        return "com.security.cleanbooster.master".equals(packageName);
    }

    /**
     * Any state other than COMPONENT_ENABLED_STATE_DISABLED returns true, so a receiver still at
     * its manifest default counts as enabled. A null argument or an unknown component gives false.
     */
    public static boolean isComponentEnabled(ActivityInfo info, PackageManager pm) {
        boolean result = false;
        if (info != null && pm != null) {
            ComponentName componentName = new ComponentName(info.packageName, info.name);
            try {
                int enabledSetting = pm.getComponentEnabledSetting(componentName);
                result = enabledSetting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            } catch (IllegalArgumentException ex) {
                DebugLog.logD("AutoStartUtil", "here will lead a Unknown Resource problem, may be we will find a method to check if the componentName is Available");
            }
        }
        return result;
    }

    /**
     * 应用或禁用一项自启动应用
     * @param item  需要操作的自启动应用相关条目
     * @param enabled   应用或禁用的指令
     */
    public static boolean setComponentEnabled(final AutoStartItem item, boolean enabled) {
        // Without receiver names there is no pm line to write, so no shell call is made.
        if (item == null || item.activityNames.isEmpty()) {
            return false;
        }

        StringBuffer command = new StringBuffer();
        // The export line goes first, so every pm line in the script runs with the library path
        // read from this process's environment.
        appendLdLibraryPath(command);
        appendEnableCommands(command, enabled, item);

        // Every $ in the whole script, the export line included, gets a backslash so the shell
        // does not expand it inside the quoted names; for example pkg/.Boot$R becomes
        // pkg/.Boot\$R.
        String cmd = command.toString().replace("$", "\\$");
        ShellExecutor rootShell = AppCore.getInstance().getShellExecutor();
        DebugLog.logD("AutoStartUtil", "[setComponentEnabledSetting]Command - " + cmd);
        // The result is whatever the executor reports for the whole script; there is no result per
        // receiver.
        return rootShell.execute(cmd);
    }

    /**
     * 同时应用或禁用多项自启动应用
     * @param items 需要进行操作的自启动应用相关条目集合
     * @param enabled   应用或禁用的指令
     */
    public static boolean setComponentsEnabled(ArrayList<AutoStartItem> items, boolean enabled) {
        if (items == null || items.isEmpty()) {
            return false;
        }

        StringBuffer command = new StringBuffer();
        appendLdLibraryPath(command);

        for (AutoStartItem item : items) {
            // Null or empty items are skipped. If every item is skipped, the script holds only the
            // export line and is still run.
            if (item == null || item.activityNames.isEmpty()) {
                continue;
            }
            appendEnableCommands(command, enabled, item);
        }

        String cmd = command.toString().replace("$", "\\$");
        ShellExecutor rootShell = AppCore.getInstance().getShellExecutor();
        DebugLog.logD("AutoStartUtil", "[setComponentEnabledSetting]Command - " + cmd);
        return rootShell.execute(cmd);
    }

    /**
     * Writes one line per receiver name, in the form pm disable "pkg/name". Each line ends in a
     * newline so the shell runs them in order.
     */
    private static StringBuffer appendEnableCommands(StringBuffer out, boolean enabled, AutoStartItem item) {
        String cmdHead = enabled ? "pm enable " : "pm disable ";
        // The package and the receiver name are escaped separately and joined by a slash inside
        // one pair of quotes, e.g. pm enable "com.example/.BootReceiver".
        final String componentHead = cmdHead + "\"" + escapeQuoted(item.packageName) + "/";

        for (String activityName : item.activityNames) {
            out.append(componentHead);
            out.append(escapeQuoted(activityName));
            out.append("\"\n");
        }
        return out;
    }

    /**
     * Each component is passed in double quotes, so the shell reads it as one word. Inside them
     * only ", \ and ` need a backslash here; $ is escaped with the whole script.
     */
    private static String escapeQuoted(String text) {
        // The pattern matches one character among ", \ and `, and the replacement puts a backslash
        // before the matched text ($0), so a"b becomes a\"b.
        return text.replaceAll("[\"\\\\`]", "\\\\$0");
    }

    private static StringBuffer appendLdLibraryPath(StringBuffer out) {
        // When the variable is unset, getenv returns null and the text null is appended.
        String ldLibraryPath = System.getenv("LD_LIBRARY_PATH");
        out.append("export LD_LIBRARY_PATH=");
        out.append(ldLibraryPath);
        out.append("\n");
        return out;
    }

    /**
     * Maps a single-bit flag to the broadcast it stands for. Any other value, including combined
     * bits and 65536, gives null, and that null is what ends the scan loop.
     */
    private static Intent buildBroadcastIntent(int flag) {
        Intent intent = null;
        switch (flag) {
            case 1:
                intent = new Intent(Intent.ACTION_BOOT_COMPLETED);
                break;
            case 2:
                intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
                break;
            case 4:
                // Package broadcasts carry a data URI with the package scheme, so the query
                // matches receivers whose filters require that scheme; the other parts of the URI
                // are left empty.
                intent = new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.fromParts("package", "", ""));
                break;
            case 8:
                intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", "", ""));
                break;
            case 16:
                intent = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", "", ""));
                break;
            case 32:
                intent = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.fromParts("package", "", ""));
                break;
            case 64:
                intent = new Intent("android.intent.action.ANY_DATA_STATE");
                break;
            case 128:
                intent = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
                break;
            case 256:
                intent = new Intent("android.intent.action.PHONE_STATE");
                break;
            case 512:
                intent = new Intent(Intent.ACTION_USER_PRESENT);
                break;
            case 1024:
                intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                break;
            case 2048:
                intent = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION);
                break;
            case 4096:
                intent = new Intent(Intent.ACTION_TIME_CHANGED);
                break;
            case 8192:
                intent = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED);
                break;
            case 16384:
                intent = new Intent(Intent.ACTION_POWER_CONNECTED);
                break;
            case 32768:
                intent = new Intent(Intent.ACTION_POWER_DISCONNECTED);
            default:
                break;
        }
        return intent;
    }

    /**
     * The bits are checked in ascending order, with one string added per set bit, so flags 5 (1 |
     * 4) yields the boot text and then the package-changed text. Bits above 32768 are ignored, and
     * 0 gives an empty list.
     */
    public static ArrayList<String> getAutoStartDescriptions(Context context, int flags) {
        final ArrayList<String> descriptions = new ArrayList<String>();

        if (hasFlag(flags,1)) {
            descriptions.add(context.getString(R.string.auto_start_on_boot));
        }
        if (hasFlag(flags,2)) {
            descriptions.add(context.getString(R.string.auto_start_on_connectivity_change));
        }
        if (hasFlag(flags,4)) {
            descriptions.add(context.getString(R.string.auto_start_on_package_changed));
        }
        if (hasFlag(flags,8)) {
            descriptions.add(context.getString(R.string.auto_start_on_package_added));
        }
        if (hasFlag(flags,16)) {
            descriptions.add(context.getString(R.string.auto_start_on_package_removed));
        }
        if (hasFlag(flags,32)) {
            descriptions.add(context.getString(R.string.auto_start_on_package_replaced));
        }
        if (hasFlag(flags,64)) {
            descriptions.add(context.getString(R.string.auto_start_on_any_data_state));
        }
        if (hasFlag(flags,128)) {
            descriptions.add(context.getString(R.string.auto_start_on_outgoing_call));
        }
        if (hasFlag(flags,256)) {
            descriptions.add(context.getString(R.string.auto_start_on_phone_state_changed));
        }
        if (hasFlag(flags,512)) {
            descriptions.add(context.getString(R.string.auto_start_on_user_present));
        }
        if (hasFlag(flags,1024)) {
            descriptions.add(context.getString(R.string.auto_start_on_wifi_state_change));
        }
        if (hasFlag(flags,2048)) {
            descriptions.add(context.getString(R.string.auto_start_on_wifi_enable_change));
        }
        if (hasFlag(flags,4096)) {
            descriptions.add(context.getString(R.string.auto_start_on_time_set));
        }
        if (hasFlag(flags,8192)) {
            descriptions.add(context.getString(R.string.auto_start_on_bluetooth_state_change));
        }
        if (hasFlag(flags, 16384)) {
            descriptions.add(context.getString(R.string.auto_start_on_power_connected));
        }
        if (hasFlag(flags, 32768)) {
            descriptions.add(context.getString(R.string.auto_start_on_power_disconnected));
        }
        return descriptions;
    }

    /**
     * True when the two masks share any bit: hasFlag(6, 2) is true and hasFlag(6, 1) is false.
     */
    private static boolean hasFlag(int flag, int filter) {
        return (flag & filter) != 0;
    }

    /**
     * 获取被启动的自启动应用
     */
    public static ArrayList<AutoStartItem> getEnabledAutoStartApps(Context context) {
        return scanAutoStartApps(context, true);
    }

    /**
     * 获取被禁用的自启动应用
     */
    public static ArrayList<AutoStartItem> getDisabledAutoStartApps(Context context) {
        return scanAutoStartApps(context, false);
    }

    /**
     * Walks every broadcast flag and merges receivers into one item per package. Keeps only
     * receivers whose enabled state equals oldEnableState, and never lists this app's own
     * package.
     */
    public static ArrayList<AutoStartItem> scanAutoStartApps(Context context, final boolean oldEnableState) {
        final HashMap<String, AutoStartItem> items = new HashMap<String, AutoStartItem>();
        final PackageManager pm = context.getPackageManager();

        int flag = 1; // broadcast flags are single bits from 1 up to 32768
        Intent action = buildBroadcastIntent(flag);
        while (action != null) {
            DebugLog.logD("auto-start", "扫描intent - " + action.getAction());

            // The query includes disabled receivers, so the enabled and the disabled scan both see
            // the same candidates.
            List<ResolveInfo> receiverInfos = queryReceivers(pm, action);

            if (receiverInfos != null) {
                for (ResolveInfo info : receiverInfos) {
                    final boolean isSystemApp = PackageUtil.isSystemApp(info.activityInfo.applicationInfo);
                    // Each receiver's own state decides whether it is kept: with oldEnableState
                    // true only enabled receivers stay, and with false only disabled ones.
                    final boolean enabled = isComponentEnabled(info.activityInfo, pm);
                    if (enabled != oldEnableState) {
                        continue;
                    }

                    final String pkgName = info.activityInfo.packageName;
                    if (isOwnPackage(pkgName)) {
                        continue;
                    }

                    AutoStartItem autoStartItem = items.get(pkgName);
                    // The first receiver seen for a package creates its item, so isSystemApp and
                    // the item's enabled value come from that receiver only.
                    if (autoStartItem == null) {
                        autoStartItem = new AutoStartItem();
                        autoStartItem.isSystemApp = isSystemApp;
                        autoStartItem.packageName = pkgName;
                        autoStartItem.enabled = PackageUtil.isEnabled(info, pm);
                        items.put(pkgName, autoStartItem);
                    }

                    DebugLog.logD("auto-start", autoStartItem.enabled + " - " + enabled);

                    // Records this event's flag and this receiver's state on the item, then adds
                    // the receiver name, which later becomes one pm line.
                    autoStartItem.addFlag(flag);
                    autoStartItem.setFlagEnabled(flag, enabled);
                    autoStartItem.activityNames.add(info.activityInfo.name);
                }
            }
            // The shift updates flag before the next pass, so the next pass uses the new bit.
            // After 32768 the shift gives 65536, which has no intent, so the loop ends after 16
            // passes.
            action = buildBroadcastIntent(flag<<=1);
        }

        // HashMap values come back in no set order, so callers must not rely on the order of the
        // list.
        return new ArrayList<AutoStartItem>(items.values());
    }

    private static List<ResolveInfo> queryReceivers(PackageManager pm, Intent action) {
        List<ResolveInfo> receiverInfos = null;
        try {
            // Any exception from the query becomes null, which the scan treats as no receivers for
            // that event.
            receiverInfos = pm.queryBroadcastReceivers(action, PackageManager.GET_DISABLED_COMPONENTS);
        } catch (Exception ex) {
            if (DebugLog.debug) {
                ex.printStackTrace();
            }
        }
        return receiverInfos;
    }

    /**
     * 自启动白名单过滤
     */
    public static ArrayList<AutoStartItem> filterWhitelisted(Context context, ArrayList<AutoStartItem> result) {
        // A fresh manager is created and loaded on every call.
        WhitelistManager whitelistManager = new WhitelistManager();
        whitelistManager.load(context);

        ArrayList<AutoStartItem> filtered = new ArrayList<>();
        for (AutoStartItem item : result) {
            // Items are dropped when they are not selectable, are on the whitelist, or are marked
            // ignored; the rest keep their input order.
            if (!item.isSelectable()) {
                continue;
            }
            if (whitelistManager.isWhitelisted(item.packageName)) {
                continue;
            }
            if (whitelistManager.isIgnored(item.packageName)) {
                continue;
            }
            filtered.add(item);
        }
        return filtered;
    }

}
