/*
 * Builds the home theme once, at construction, from the theme id in settings, and getTheme returns
 * that same object; an id other than the two constants throws IllegalArgumentException.
 */
package com.ralrobex.home.theme;

import com.ralrobex.core.AppCore;
import com.ralrobex.home.HomeController;

public class ThemeManager {

    private final HomeController home;
    private HomeTheme currentTheme;

    public ThemeManager(HomeController home) {
        this.home = home;
        applyTheme(AppCore.getInstance().getSettings().getThemeId());
    }

    private void applyTheme(String themeName) {
        currentTheme = createTheme(themeName);
    }

    public HomeTheme getTheme() {
        return currentTheme;
    }

    private static HomeTheme createTheme(String themeName) {
        Theme theme;
        if (THEME_CLASSIC.equals(themeName)) {
            theme = new ClassicTheme();
        } else if (THEME_SIMPLE.equals(themeName)) {
            theme = new SimpleTheme();
        } else {
            throw new IllegalArgumentException("new theme?");
        }

        return theme;
    }

    /**
     * Only the classic id is public; the simple id is matched here but not exposed.
     */
    public static final String THEME_CLASSIC = "com.security.cleanbooster.master.internal.classic";
    private static final String THEME_SIMPLE = "com.security.cleanbooster.master.internal.simple";
}
