package com.ralrobex.abtest;

import com.secure.data.AppConfig;

public class ABTest {

    private static final ABTest sInstance = new ABTest();

    public static ABTest getInstance() {
        return sInstance;
    }

    /**
     * A user who installed this version over an older one.
     */
    public boolean isUpGradeUser() {
        return AppConfig.getInstance().isVersionUpgraded();
    }
}
