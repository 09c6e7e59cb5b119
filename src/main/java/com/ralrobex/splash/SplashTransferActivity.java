/*
 * Launch relay that starts SplashActivity from the application context and finishes at once, so it
 * never stays visible.
 */
package com.ralrobex.splash;

import android.content.Intent;
import android.os.Bundle;

import com.ralrobex.activity.BaseActivity;

/**
 * 启动过程中转界面
 */
public class SplashTransferActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        // Starting an activity from the application context rather than an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
        finish();
    }
}
