package com.ralrobex.activity;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests shared by the app's screens.
 */
public class BaseActivity extends Activity {

    private static final int REQUEST_CODE_PERMISSIONS = 1;

    private boolean swipeBackEnabled = true;

    /**
     * Asks the system for the permissions not yet granted. When none is missing the result is
     * given at once, with isOpen false as no dialog was shown.
     */
    protected void requestRuntimePermissions(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            int[] grantResults = new int[permissions.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            onPermissionsResult(false, permissions, grantResults);
        } else {
            requestPermissions(missing.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            onPermissionsResult(true, permissions, grantResults);
        }
    }

    /**
     * @param isOpen whether the system's permission dialog was shown
     */
    protected void onPermissionsResult(boolean isOpen, String[] permissions, int[] grantResults) {
    }

    protected boolean hasPermission(String permission) {
        return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    protected boolean isAllGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void setSwipeBackEnabled(boolean enabled) {
        swipeBackEnabled = enabled;
    }
}
