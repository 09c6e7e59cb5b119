/*
 * Theme whose home screen layout is the simple one.
 */
package com.ralrobex.home.theme;

import com.secure.R;

public class SimpleTheme extends Theme {

    @Override
    public int getLayoutId() {
        return R.layout.home_simple;
    }
}
