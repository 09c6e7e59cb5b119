/*
 * The main activity hands itself to a HomeController right after the base onCreate, so the
 * controller sees an activity whose base setup is done; the field keeps the controller for the
 * activity's life.
 */
package com.secure.ui.activity.main;

import android.os.Bundle;

import com.ralrobex.activity.BaseActivity;
import com.ralrobex.home.HomeController;

/**
 * The main screen, laid out by the home theme.
 */
public class SecureMainActivity extends BaseActivity {

    private HomeController homeController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeController = new HomeController(this);
    }
}
