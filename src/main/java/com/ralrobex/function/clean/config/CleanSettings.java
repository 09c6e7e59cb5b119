package com.ralrobex.function.clean.config;

import com.ralrobex.privacy.PrivacyHelper;

public class CleanSettings {

    /**
     * A start counts as the first until the user has agreed to the privacy terms.
     */
    public static boolean isFirstStart() {
        return !PrivacyHelper.isAgreed();
    }
}
