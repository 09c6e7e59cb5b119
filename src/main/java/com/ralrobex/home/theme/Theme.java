/*
 * Shared base of the home themes; adds nothing to HomeTheme.
 */
package com.ralrobex.home.theme;

public abstract class Theme implements HomeTheme {
}
