/*
 * Launch splash screen. On first start (CleanSettings.isFirstStart) it opens PrivacyActivity for a
 * result and waits. Otherwise it runs a 6-second progress animation with rotating hints while the
 * base class loads the splash ad. A loaded ad is shown in splashContainer, and its 6 s display
 * limit (message 2) replaces the 6 s no-ad fallback (message 1). Either message, a back press
 * while an ad is present, or a return from an ad click calls enterApp. enterApp reports why no ad
 * showed when none did, starts SecureMainActivity, marks privacy accepted on first start and
 * finishes.
 */
package com.ralrobex.splash;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.ad.commerce.AdManager;
import com.ralrobex.ad.commerce.splash.SplashAdHelper;
import com.ralrobex.ad.commerce.splash.SplashAdLoader;
import com.ralrobex.ad.commerce.splash.SplashCountDownListener;
import com.ralrobex.eventbus.event.PrivacyAcceptedEvent;
import com.ralrobex.eventbus.event.SplashEvent;
import com.ralrobex.function.clean.config.CleanSettings;
import com.ralrobex.privacy.PrivacyHelper;
import com.ralrobex.view.GradientRoundProgress;
import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.commerce.util.NetUtil;
import com.secure.R;
import com.secure.application.SecureApplication;
import com.secure.core.bgs.BgsHelper;
import com.secure.statistic.StatisticReporter;
import com.secure.ui.activity.main.SecureMainActivity;

import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.LoadedAd;

public class SplashActivity extends BaseSplashActivity implements SplashCountDownListener, SplashHandler.MessageListener {

    /**
     * Holds three hint string resource ids that the countdown ticks cycle through.
     */
    int[] hintStrings = new int[3];
    int hintIndex;
    CountDownTimer countDownTimer;
    private TextView closeView;
    private TextView hintText;
    private GradientRoundProgress progressBar;
    private final SplashHandler handler = new SplashHandler(this);
    private SplashAdLoader adRequester;
    private boolean clicked;
    private boolean enteredApp;
    private boolean adShown;

    private AdRequester.ListenerAdapter adListener = new AdRequester.ListenerAdapter() {

        @Override
        public void onAdClosed(AdRequester adInfo) {
            super.onAdClosed(adInfo);
            Log.d("SplashAdContainer", "onAdSkip");
            LogUtils.d("SplashAdContainer", "onAdClosed: 开屏广告跳过");
        }

        @Override
        public void onAdLoaded(AdRequester adInfo, final LoadedAd loadedAd) {
            super.onAdLoaded(adInfo, loadedAd);
            // enteredApp and isFinishing keep an ad that loads late from being shown over a screen
            // that is already leaving.
            if (!enteredApp && !isFinishing()) {
                handler.removeMessages(1);
                // Cancels the no-ad fallback and caps how long a shown ad can hold the splash at
                // 6000 ms.
                handler.sendEmptyMessageDelayed(2, 6000);

                showAd();
            } else {
                LogUtils.w("SplashAdContainer", "界面跳转中，不展示广告");
                // Only GDT-type ads reset the shared splash requester; other unused ads stay as
                // loaded.
                if (SplashAdHelper.isGdtAd()) {
                    LogUtils.w("SplashAdContainer", "GDT广告，重置requester");
                    AdManager.resetSplashAd();
                }
            }
        }

        @Override
        public void onAdClicked(AdRequester adInfo) {
            super.onAdClicked(adInfo);
            StatisticReporter.uploadSplashAdClick();
            Log.d("SplashAdContainer", "onAdClicked");
            // Setting clicked makes the next onResume, after returning from the ad's target, go
            // straight to enterApp.
            clicked = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BgsHelper.startHoldTask();
        // Swipe-back is turned off before super.onCreate, which sets the layout and may start
        // loading ads.
        setSwipeBackEnabled(false);
        super.onCreate(savedInstanceState);
        StatisticReporter.uploadSplashShow();
        hintStrings[0] = R.string.hint_one;
        hintStrings[1] = R.string.hint_two;
        hintStrings[2] = R.string.hint_three;
        hintIndex= 0;
        hintText = (TextView) findViewById(R.id.hint_text);
        progressBar = (GradientRoundProgress) findViewById(R.id.process_bar);
        // isPrivacyAccepted returns CleanSettings.isFirstStart(), so the privacy page opens only
        // on first start.
        if (isPrivacyAccepted()) {
            showPrivacyPage();
        } else {
            if (adRequester != null) {
                adRequester.removeListeners();
                adRequester.addListener(adListener);
            }
            // Registers for SplashEvent, which is delivered to onEventMainThread.
            SecureApplication.getEventBus().register(this);
            startCountDown();
        }
    }

    public void onEventMainThread(SplashEvent event) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (clicked) {
            LogUtils.i("SplashAdContainer", "onResume enterApp");
            enterApp();
        } else {
            LogUtils.i("SplashAdContainer", "onResume not from click");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void scheduleEnter() {
        // closeView is assigned in initAds, so this path depends on ad setup having run.
        closeView.setVisibility(View.GONE);
        adRequester.closeAd();
        enterApp();
    }

    @Override
    public void onBackPressed() {
        // A non-empty container means an ad view is on screen, so back closes the ad and enters
        // the app instead of leaving it.
        if (splashContainer.getChildCount() > 0) {
            scheduleEnter();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initAds() {
        SplashAdHelper.INSTANCE.setActivity(this);
        SplashAdHelper.INSTANCE.setContainer(splashContainer);
        SplashAdHelper.INSTANCE.setCountDownListener(this);
        closeView = (TextView) findViewById(R.id.iv_close);
        SplashAdHelper.INSTANCE.setCloseView(closeView);

        adRequester = AdManager.getSplashAd();
        adRequester.removeListeners();
        adRequester.addListener(adListener);
        adRequester.loadAd();
        // Fallback: if no ad is shown within 6000 ms, message 1 enters the app.
        handler.sendEmptyMessageDelayed(1, 6000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adRequester != null) {
            adRequester.removeListeners();
        }
        // Clears both delayed messages so no enterApp runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        SplashAdHelper.INSTANCE.release();
        SecureApplication.getEventBus().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void handleMsg(Message msg) {
        // 1 is the no-ad fallback and 2 the shown-ad limit. Both end the splash, but not while the
        // privacy page is still unconfirmed.
        if ((msg.what == 1 || msg.what == 2) && !CleanSettings.isFirstStart()) {
            enterApp();
        }
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startCountDown() {
        cancelCountDown();
        // A 6000 ms timer with a 2000 ms interval ticks roughly every 2 s, and hintIndex goes 0,
        // 1, 2 and then wraps to 0 via modulo 3.
        countDownTimer = new CountDownTimer(6000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isFinishing()) {
                    return;
                }
                hintText.setText(getResources().getString(hintStrings[hintIndex]));
                hintIndex++;
                hintIndex %= 3;
            }

            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
        progressBar.setMax(100);
        // Animates up to 100 over the same 6000 ms, matching the progress bar maximum set above.
        ValueAnimator animator = ValueAnimator.ofInt(100);
        animator.setDuration(6000);
        animator.addUpdateListener(updatedAnimator -> updateProgress(updatedAnimator));
        animator.start();
    }

    private void updateProgress(ValueAnimator animator) {
        progressBar.setProgress((int)animator.getAnimatedValue());
    }

    private boolean showAd() {
        // If the requester cannot display, adShown stays false and enterApp reports a miss.
        if (adRequester.showAd(splashContainer)) {
            adShown = true;
            StatisticReporter.uploadSplashAdShow();
            return true;
        }
        return false;
    }

    private void enterApp() {
        // For GDT ads the container is made almost invisible and the ad is closed before
        // navigating away.
        if (SplashAdHelper.isGdtAd()) {
            splashContainer.setAlpha(0.01f);
            adRequester.closeAd();
            LogUtils.w("SplashAdContainer", "reset");
        }
        // From here on, late ad loads and countdown callbacks are ignored.
        enteredApp = true;
        // Miss reason codes are "1" for no network, "2" when the request is still loading and "3"
        // otherwise.
        if (!adShown) {
            if (!NetUtil.isNetWorkAvailable(this)) {
                StatisticReporter.uploadSplashAdMiss("1");
            } else if (adRequester.isLoading()) {
                StatisticReporter.uploadSplashAdMiss("2");
            } else {
                StatisticReporter.uploadSplashAdMiss("3");
            }
        }
        Intent intent = new Intent(this, SecureMainActivity.class);
        startActivity(intent);

        // On first start, entering the app also records privacy acceptance and posts
        // PrivacyAcceptedEvent.
        if (CleanSettings.isFirstStart()) {
            PrivacyHelper.setAccepted(true);
            PrivacyHelper.onAccepted();
            SecureApplication.postEvent(new PrivacyAcceptedEvent());
        }
        adRequester.removeAd(splashContainer);
        finish();
    }

    private boolean isPrivacyAccepted() {
        return CleanSettings.isFirstStart();
    }

    private void showPrivacyPage() {
        Log.d("SplashAdContainer", "showPrivacyPage: ");
        Intent intent = new Intent(this, PrivacyActivity.class);
        // Request code 10010 is matched in onActivityResult. Pending messages and the countdown
        // are stopped so nothing enters the app behind the privacy page.
        startActivityForResult(intent, 10010, null);
        handler.removeCallbacksAndMessages(null);
        cancelCountDown();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==10010) {
            // Leaving the privacy page without confirming it closes the splash. Once confirmed,
            // returning restarts the 6 s fallback and the countdown.
            if (CleanSettings.isFirstStart()) {
                finish();
                return;
            }
            handler.sendEmptyMessageDelayed(1, 6000);
            startCountDown();
        }
    }

    @Override
    public void onCountDown(long timeLeft) {
        if (!enteredApp) {
            closeView.setAlpha(1f);
            // Integer division truncates; for example, 4999 ms left shows 4.
            int seconds = (int) (timeLeft / 1000);
            closeView.setText(getResources().getString(R.string.ad_count_down, seconds));
        }
    }
}
