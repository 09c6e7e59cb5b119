/*
 * Base for the splash screens. It inflates the subclass layout, then either requests four runtime
 * permissions or, for targets below API 23, goes straight to ad setup. initAds loads the splash ad
 * and can be overridden; scheduleEnter preloads further ads 3 seconds later, chosen by
 * coin-channel status and first-start state. Once permission results arrive, storage permission
 * decides everything: without it the user is sent to the app's system settings page and the
 * activity finishes.
 */
package com.ralrobex.splash;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ralrobex.activity.BaseActivity;
import com.ralrobex.ad.commerce.AdManager;
import com.ralrobex.ad.commerce.CoinAdProvider;
import com.ralrobex.ad.commerce.CoinVideoAdProvider;
import com.ralrobex.function.clean.config.CleanSettings;
import com.ralrobex.function.coin.CoinChannelSetter;
import com.secure.R;
import com.secure.application.SecureApplication;
import com.secure.buychannel.BuySdk;
import com.secure.data.AppConfig;
import com.secure.statistic.StatisticReporter;

public abstract class BaseSplashActivity extends BaseActivity {

    protected FrameLayout splashContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // splashContainer must be set before any subclass initAds runs, because SplashActivity
        // passes it to the ad helper.
        splashContainer = (FrameLayout) findViewById(R.id.splash_container);
        // 判断targetSDKVersion是否大于等于23
        if (AppConfig.getInstance().getTargetSdkVersion() >= Build.VERSION_CODES.M) {
            final String[] PERMISSION = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE};
            // On this path ad setup waits for onPermissionsResult, so nothing loads until the
            // permission callback fires.
            requestRuntimePermissions(PERMISSION);
        } else {
            initAds();
            scheduleEnter();
        }
    }

    @Override
    protected void onPermissionsResult(boolean isOpen, String[] permissions, int[] grantResults) {
        super.onPermissionsResult(isOpen, permissions, grantResults);
        if (AppConfig.getInstance().getTargetSdkVersion() >= Build.VERSION_CODES.M) {
            // The buy-channel session starts only when isOpen is true and phone-state permission
            // was granted.
            if (isOpen && hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                BuySdk.startSession(getApplicationContext());
            }
            // Only storage permission decides whether to continue; phone state and location can be
            // denied without blocking startup.
            if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                initAds();
                scheduleEnter();
                if (isOpen) {
                    StatisticReporter.uploadPermissionRequest();
                    // The granted statistic is uploaded only when isOpen is true and every entry
                    // in grantResults is granted.
                    if (isAllGranted(grantResults)) {
                        StatisticReporter.uploadPermissionGranted();
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                // Targets the app-details screen for this package through the URI form
                // package:<name>, after which the splash closes.
                settingsIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(settingsIntent);
                finish();
            }
        }
    }

    private void scheduleEnter() {
        // Fires once, 3000 ms after setup; the method reference keeps this activity reachable
        // until the runnable runs.
        SecureApplication.postRunnableDelayed(this::loadAds, 3000L);
    }

    protected void loadAds() {
        if (CoinChannelSetter.isCoinChannel()) {
            CoinAdProvider.getDailyAd().preload();
            CoinAdProvider.getTaskAd().load();
            CoinAdProvider.getRewardAd().preload();
            CoinVideoAdProvider.getVideoAd().preload();
            CoinVideoAdProvider.getDoubleVideoAd().preload();
        }
        // A first start loads the home, result and exit ads and requests the first-start ad; later
        // starts request only the start ad.
        if (CleanSettings.isFirstStart()) {
            AdManager.getHomeAd().load();
            AdManager.getResultAd().load();
            AdManager.getExitAd().load();
            AdManager.getFirstStartAd().request();
        } else {
            AdManager.getStartAd().request();
        }
    }

    protected void initAds() {
        AdManager.getSplashAd().loadAd();
    }

    protected abstract int getLayoutId();

}
