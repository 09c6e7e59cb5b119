/*
 * Follows the ad SDK start from the privacy screen's confirm button to the calls logged under the
 * AdSdkApi tag. It also follows the hicon request, which depends on the buy-channel answer. That
 * answer is static state in c, so the @After method resets it to organic for the next test.
 * sdkLog() joins every AdSdkApi entry into one searchable string, and hicons() counts the entries
 * that start with "hicon".
 */
package com.ralrobex.util.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cs.bd.buychannel.buyChannel.bean.a;
import com.cs.bd.buychannel.c;
import com.cs.statistic.StatisticsManager;
import com.ralrobex.splash.PrivacyActivity;
import com.secure.R;
import com.secure.buychannel.BuySdk;
import com.secure.data.prefs.ConfigPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdSdkHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void organicAgain() {
        c.setAnswer(new a("organic", a.ORGANIC));
    }

    @Test
    public void agreeingStartsTheSdksAndTheBuyChannelAnswerRenewsTheParamsAndShowsTheHicon() {
        // HUAWEI is set here because the second test shows that a non-Huawei maker gets no hicon.
        ShadowBuild.setManufacturer("HUAWEI");
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // No reference is kept, yet a hicon is expected once the buy-channel answer arrives. So
        // constructing HiconSubscriber is relied on to subscribe it to later events.
        new AdSdkHelper.HiconSubscriber();
        // Confirming privacy must start the SDK while the answer is still organic, so the logged
        // params carry buyChannel=null and no hicon is asked for yet.
        privacy.findViewById(R.id.tv_btn_confirm).performClick();
        // Lets ButterKnife take clicks again, as the next frame would.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sdkLog().contains("initSDK product=com.security.cleanbooster.master gaid="
                + StatisticsManager.getUserId(app) + " channel=1288 uid=200 buyChannel=null"));
        assertEquals(0, hicons());

        // A paid answer of type 2 followed by a new session must renew the params with that
        // channel and useFrom 2, and ask for exactly one hicon.
        c.setAnswer(new a("facebook", 2));
        BuySdk.startSession(app);
        assertTrue(sdkLog().contains("setClientParams buyChannel=facebook installTime="));
        assertTrue(sdkLog().contains(" useFrom=2"));
        assertEquals(1, hicons());
        // Calling the flow again after the hicon was asked for must not ask a second time: the
        // count stays 1.
        AdSdkHelper.enableHiconFlow();
        assertEquals(1, hicons());
    }

    @Test
    public void theHiconIsAskedForOnlyForABuyChannelUserOnHuaweiWithTheFeatureOff() {
        ShadowBuild.setManufacturer("HUAWEI");
        // With key_feature_enabled true, a buy-channel user on Huawei still gets no hicon.
        ConfigPrefs.getPreferences().edit().putBoolean("key_feature_enabled", true).commit();
        c.setAnswer(new a("facebook", 2));
        AdSdkHelper.enableHiconFlow();
        assertEquals(0, hicons());

        // Clearing the config removes key_feature_enabled; neither of the following calls, on
        // Google or on HUAWEI, may raise the count above 0.
        ConfigPrefs.getPreferences().edit().clear().commit();
        ShadowBuild.setManufacturer("Google");
        AdSdkHelper.enableHiconFlow();
        ShadowBuild.setManufacturer("HUAWEI");
        AdSdkHelper.enableHiconFlow();
        assertEquals(0, hicons());
    }

    private static int hicons() {
        return (int) ShadowLog.getLogsForTag("AdSdkApi").stream().filter(item -> item.msg.startsWith("hicon")).count();
    }

    private static String sdkLog() {
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdSdkApi")) {
            out.append(item.msg).append('\n');
        }
        return out.toString();
    }
}
