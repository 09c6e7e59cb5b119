package com.ralrobex.home;

import android.app.Activity;

import com.ralrobex.home.theme.ThemeManager;

/**
 * Lays out the home screen with the saved theme.
 */
public class HomeController {

    private final Activity activity;
    private final ThemeManager themeManager;

    public HomeController(Activity activity) {
        this.activity = activity;
        themeManager = new ThemeManager(this);
        activity.setContentView(themeManager.getTheme().getLayoutId());
    }
}
