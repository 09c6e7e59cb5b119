package com.ralrobex.home.theme;

/**
 * What the home screen takes from a theme.
 */
public interface HomeTheme {
    int getLayoutId();
}
