/*
 * Privacy consent screen built on the splash base, with links to the user agreement and privacy
 * policy and a consent checkbox that auto-confirms on a timer. SplashHandler message 1 is
 * scheduled 3 seconds after each resume and each time the box becomes checked. It is cancelled on
 * pause or uncheck. When it fires with the box checked, it clicks the confirm button. Confirming
 * records acceptance through PrivacyHelper, posts PrivacyAcceptedEvent and finishes, returning to
 * the caller.
 */
package com.ralrobex.splash;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrobex.ad.commerce.tuia.InnerWebActivity;
import com.ralrobex.eventbus.event.PrivacyAcceptedEvent;
import com.ralrobex.privacy.PrivacyHelper;
import com.secure.R;
import com.secure.application.SecureApplication;
import com.secure.statistic.StatisticReporter;

public class PrivacyActivity extends BaseSplashActivity implements SplashHandler.MessageListener {

    @Bind(R.id.tv_privacy_agreement)
    TextView tvPrivacyAgreement;
    @Bind(R.id.tv_user_agreement)
    TextView tvUserAgreement;
    @Bind(R.id.check_btn)
    AppCompatCheckBox mCheckBox;
    @Bind(R.id.tv_btn_confirm)
    TextView tvBtn;

    private SplashHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must follow super.onCreate, which sets the content view and also runs the base
        // permission and ad flow.
        ButterKnife.bind(this);
        StatisticReporter.uploadPrivacyPageShow();
        handler = new SplashHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.removeMessages(1);
        // Removing any pending message first keeps at most one queued, so each resume restarts the
        // 3 s wait instead of stacking another.
        handler.sendEmptyMessageDelayed(1, 3000);

    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeMessages(1);
    }

    @OnClick({R.id.tv_btn_confirm, R.id.tv_user_agreement, R.id.tv_privacy_agreement, R.id.check_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_btn_confirm:
                scheduleEnter();
                break;
            case R.id.tv_user_agreement:
                openUserAgreement();
                break;
            case R.id.tv_privacy_agreement:
                openPrivacyPolicy();
                break;
            case R.id.check_btn:
                handler.removeMessages(1);
                if (mCheckBox.isChecked()) {
                    // Unchecking only cancels the timer; checking restarts the 3 s auto-confirm.
                    handler.sendEmptyMessageDelayed(1, 3000);
                }
                break;
        }
    }

    private void scheduleEnter() {
        // Click code "1" marks confirm; "2" and "3" are sent by the user-agreement and
        // privacy-policy links.
        StatisticReporter.uploadPrivacyClick("1");
        // The base class's scheduleEnter is private, so this confirm path is separate from the
        // base class's delayed ad loading.
        PrivacyHelper.setAccepted(true);
        PrivacyHelper.onAccepted();
        SecureApplication.postEvent(new PrivacyAcceptedEvent());
        finish();
    }

    private void openPrivacyPolicy() {
        StatisticReporter.uploadPrivacyClick("3");
        InnerWebActivity.start(this, 6);
    }

    private void openUserAgreement() {
        StatisticReporter.uploadPrivacyClick("2");
        InnerWebActivity.start(this, 5);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    public void handleMsg(Message msg) {
        if (mCheckBox.isChecked()) {
            // performClick goes through onViewClicked, so the auto-confirm takes the same path as
            // a tap.
            tvBtn.performClick();
        } else {
            Log.d("PrivacyActivity", "handleMsg: 没有勾选");
        }
    }
}
