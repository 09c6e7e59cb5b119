/*
 * Collects the package names of the running app processes from the activity manager, through a
 * single shared instance.
 */
package com.ralrobex.boost;

import android.app.ActivityManager;
import android.content.Context;

import com.secure.application.SecureApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BoostManager {

    private static final BoostManager sInstance = new BoostManager();

    public static BoostManager getInstance() {
        return sInstance;
    }

    /**
     * The packages of the running app processes.
     */
    public List<String> getPackageNames() {
        ActivityManager am = (ActivityManager) SecureApplication.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<String> packageNames = new ArrayList<>();
        // A process can host several packages, so each pkgList is added whole; a package running
        // in two processes appears twice.
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            Collections.addAll(packageNames, process.pkgList);
        }
        return packageNames;
    }
}
