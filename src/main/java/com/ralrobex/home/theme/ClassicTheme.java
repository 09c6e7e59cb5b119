/*
 * Theme whose home screen layout is the classic one.
 */
package com.ralrobex.home.theme;

import com.secure.R;

public class ClassicTheme extends Theme {

    @Override
    public int getLayoutId() {
        return R.layout.home_classic;
    }
}
