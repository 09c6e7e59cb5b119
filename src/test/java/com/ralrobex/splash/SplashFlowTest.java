/*
 * Drives the splash, privacy, ad and permission flow under Robolectric by building activities
 * directly, moving the main looper clock in whole seconds, and reading started intents, views,
 * toasts and the "StatisticsManager" log. A first launch goes from the splash to the privacy page
 * for a result. A later launch, with consent stored and permissions granted, shows a splash ad
 * with a countdown before it enters SecureMainActivity. The splash ad is static state in
 * AdManager, so setUp clears it before each test.
 */
package com.ralrobex.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrobex.ad.commerce.AdManager;
import com.ralrobex.ad.commerce.tuia.InnerWebActivity;
import com.ralrobex.privacy.PrivacyHelper;
import com.secure.R;
import com.secure.data.AppConfig;
import com.secure.ui.activity.main.SecureMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {

    /**
     * Granted up front in the tests that are not about permissions, so the splash's permission
     * step does not hold up the flow.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE};

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Animations off, as a device's developer options allow, so that the splash's progress
        // animation does not run Robolectric's clock ahead.
        ValueAnimator.setDurationScale(0f);
        // Clears the splash ad kept by AdManager, so that an ad loaded in one test is not seen by
        // the next.
        AdManager.resetSplashAd();
    }

    @Test
    public void firstLaunchShowsThePrivacyPageThenCountsDownIntoTheApp() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The privacy page is started for a result, and the same intent then builds the privacy
        // screen.
        Intent privacyIntent = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(PrivacyActivity.class.getName(), privacyIntent.getComponent().getClassName());

        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, privacyIntent).setup().get();
        // The box is ticked from the start, so three seconds are enough for the privacy page to
        // accept and finish on its own.
        idle(3);
        assertTrue(privacy.isFinishing());
        assertTrue(PrivacyHelper.isAgreed());

        // The splash gets RESULT_CANCELED yet goes on, since consent is now stored. Two seconds
        // later the second hint shows, and five seconds after that the main screen starts, seven
        // seconds in all.
        shadowOf(splash).receiveResult(privacyIntent, Activity.RESULT_CANCELED, null);
        idle(2);
        assertEquals(app.getString(R.string.hint_two), text(splash, R.id.hint_text));
        idle(5);
        assertEquals(SecureMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingThePrivacyPageUnconfirmedNeitherEntersTheAppNorRecordsConsent() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent privacyIntent = nextStarted();
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, privacyIntent).setup().get();
        // Unticks the box, so eight seconds pass with no automatic accept.
        privacy.findViewById(R.id.check_btn).performClick();
        idle(8);
        assertNull(nextStarted());

        // Leaving by back sends the splash a cancelled result with no consent stored, and the
        // splash finishes without starting anything.
        privacy.onBackPressed();
        shadowOf(splash).receiveResult(privacyIntent, Activity.RESULT_CANCELED, null);
        idle(7);
        assertNull(nextStarted());
        assertTrue(splash.isFinishing());
        assertFalse(PrivacyHelper.isAgreed());
    }

    @Test
    public void autoAcceptRunsOnlyWhileTheBoxIsTicked() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // The first click unticks the box, which starts out ticked, and four seconds pass with no
        // accept; the second click ticks it again, and the accept follows within three seconds.
        privacy.findViewById(R.id.check_btn).performClick();
        idle(4);
        assertFalse(privacy.isFinishing());
        assertFalse(PrivacyHelper.isAgreed());

        privacy.findViewById(R.id.check_btn).performClick();
        idle(3);
        assertTrue(privacy.isFinishing());
        assertTrue(PrivacyHelper.isAgreed());
    }

    @Test
    public void theAgreementLinksOpenTheirPages() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        privacy.findViewById(R.id.tv_user_agreement).performClick();
        // Each link starts InnerWebActivity, whose WebView loads a page from the app's assets;
        // consent stays unrecorded throughout.
        assertEquals("file:///android_asset/user_agreement.html", openedPage());
        privacy.findViewById(R.id.tv_privacy_agreement).performClick();
        assertEquals("file:///android_asset/privacy_policy.html", openedPage());
        assertFalse(PrivacyHelper.isAgreed());
    }

    @Test
    public void laterLaunchShowsTheAdWithItsCountdownAndEntersTheAppAfterSixSeconds() {
        SplashActivity splash = laterLaunch();
        // One second in, the ad view sits in the container and the close view shows a countdown of
        // 6.
        idle(1);
        assertEquals(1, container(splash).getChildCount());
        assertEquals(app.getString(R.string.ad_count_down, 6), text(splash, R.id.iv_close));
        // Six seconds after launch nothing has started yet. The seventh second enters the app, six
        // seconds after the countdown first showed 6.
        idle(5);
        assertNull(nextStarted());
        idle(1);
        assertEquals(SecureMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // statistics() reads the log lines these events write; when an ad is shown, no miss is
        // reported.
        assertTrue(statistics().contains("event=splash_ad_show value=1"));
        assertFalse(statistics().contains("event=splash_ad_miss"));
    }

    @Test
    public void backTheCloseViewAndAReturnFromAnAdClickEnterTheApp() {
        Consumer<SplashActivity> back = SplashActivity::onBackPressed;
        Consumer<SplashActivity> close = splash -> splash.findViewById(R.id.iv_close).performClick();
        // pause().resume() acts as the return from the page the ad click opened. controller is
        // read when the lambda runs, so it is the one laterLaunch has just built for this pass.
        Consumer<SplashActivity> adClick = splash -> {
            container(splash).getChildAt(0).performClick();
            controller.pause().resume();
        };
        // Each action runs on a fresh later launch and must start the main screen at once and
        // finish the splash.
        for (Consumer<SplashActivity> action : List.of(back, close, adClick)) {
            SplashActivity splash = laterLaunch();
            idle(1);
            action.accept(splash);
            assertEquals(SecureMainActivity.class.getName(), nextStarted().getComponent().getClassName());
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void withNoNetworkNoAdComesAndTheMissIsReported() {
        // With no active network the ad never loads and the app is entered after the countdown.
        // The miss is reported with reason "1", which StatisticReporter lists as no network.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SplashActivity splash = laterLaunch();
        idle(6);
        assertEquals(0, container(splash).getChildCount());
        assertEquals(SecureMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(statistics().contains("event=splash_ad_miss value=1"));
    }

    @Test
    public void anAdThatLoadsAfterTheAppWasEnteredIsNotShown() {
        SplashActivity splash = laterLaunch();
        idle(1);
        splash.onBackPressed();
        // The ad loads only after back has entered the app, and its view must not be added to the
        // container.
        AdManager.getSplashAd().loadAd();
        idle(1);
        assertEquals(0, container(splash).getChildCount());
    }

    @Test
    public void grantedStorageStartsTheAdsAndPhoneStateTheBuyChannelSession() {
        // Consent is stored but no permissions are granted, so the splash asks for them. Answering
        // with grants starts the splash ad loading and the buy-channel session at once, and the
        // start ad begins loading within three seconds.
        PrivacyHelper.setAccepted(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        answerPermissions(splash, true);
        assertTrue(AdManager.getSplashAd().isLoading());
        // Read back from the config preferences, so the session's answer was stored during the
        // permission answer.
        assertEquals("organic", AppConfig.getInstance().getBuyChannel());
        idle(3);
        assertTrue(AdManager.getStartAd().isLoading());
        assertTrue(statistics().contains("event=permission_granted value=1"));
    }

    @Test
    public void deniedStorageOpensTheAppsSettingsAndFinishes() {
        PrivacyHelper.setAccepted(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A denial shows a toast, opens this app's details page in the settings and finishes the
        // splash. The buy channel is never stored, so getBuyChannel returns null.
        answerPermissions(splash, false);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("应用缺少必要的权限"));
        Intent settings = nextStarted();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(splash.isFinishing());
        assertNull(AppConfig.getInstance().getBuyChannel());
    }

    @Test
    public void theTransferScreenOpensTheSplashInANewTask() {
        SplashTransferActivity transfer = Robolectric.buildActivity(SplashTransferActivity.class).setup().get();
        Intent intent = nextStarted();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        // The intent to the splash must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(transfer.isFinishing());
    }

    private ActivityController<SplashActivity> controller;

    /**
     * Stores consent and grants the permissions, then keeps the controller in a field so that
     * tests can drive its lifecycle later.
     */
    private SplashActivity laterLaunch() {
        PrivacyHelper.setAccepted(true);
        shadowOf(app).grantPermissions(PERMISSIONS);
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        return controller.get();
    }

    /**
     * Delivers the results under request code 1 straight to onRequestPermissionsResult. Granting
     * in the shadow application first keeps checkSelfPermission in line with a grant.
     */
    private void answerPermissions(Activity activity, boolean grant) {
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        if (grant) {
            shadowOf(app).grantPermissions(asked);
        }
        int[] results = new int[asked.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(1, asked, results);
    }

    /**
     * The page's WebView is taken as the first child of the content view.
     */
    private String openedPage() {
        InnerWebActivity page = Robolectric.buildActivity(InnerWebActivity.class, nextStarted()).setup().get();
        WebView content = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(content).getLastLoadedUrl();
    }

    /** The next activity the app started, past the system's permission dialog. */
    private Intent nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // requestPermissions starts the system's permission activity, and its intent lands in the
        // same queue, so such intents are skipped.
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    private static FrameLayout container(Activity activity) {
        return activity.findViewById(R.id.splash_container);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String statistics() {
        StringBuilder out = new StringBuilder();
        // Joins every message logged under this tag, one per line, for contains checks.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatisticsManager")) {
            out.append(item.msg).append('\n');
        }
        return out.toString();
    }

    private static void idle(int seconds) {
        // Moves the main looper's clock forward by the given seconds, running every task that
        // falls due.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }
}
