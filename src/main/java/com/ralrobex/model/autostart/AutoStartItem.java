package com.ralrobex.model.autostart;

import java.util.ArrayList;
import java.util.List;

/**
 * An app that starts itself on broadcasts: its receivers and, per broadcast flag, whether the
 * receiver is on.
 */
public class AutoStartItem {

    public String packageName;
    public boolean isSystemApp;
    public boolean enabled;
    public final List<String> activityNames = new ArrayList<>();
    public int flags;
    public int enabledFlags;

    public void addFlag(int flag) {
        flags |= flag;
    }

    public void setFlagEnabled(int flag, boolean enabled) {
        if (enabled) {
            enabledFlags |= flag;
        } else {
            enabledFlags &= ~flag;
        }
    }

    /**
     * Only an item with receivers can be switched.
     */
    public boolean isSelectable() {
        return !activityNames.isEmpty();
    }
}
