/*
 * Drives the reporting of installed apps through the app's event bus under Robolectric. It then
 * reads back what was reported from the StatisticsManager log. Each test posts AppReadyEvent or
 * PrivacyAcceptedEvent through SecureApplication.postEvent and compares the values of the logged
 * new_fb_sig events. The tests expect a report only once privacy is accepted and a network is
 * connected. After one report, a time is saved under key_statistics_new_fb_sig_time and the next
 * AppReadyEvent adds nothing.
 */
package com.ralrobex.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ralrobex.core.AppCore;
import com.ralrobex.eventbus.event.AppReadyEvent;
import com.ralrobex.eventbus.event.PrivacyAcceptedEvent;
import com.ralrobex.privacy.PrivacyHelper;
import com.secure.application.SecureApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FbFamilyStatisticsHandlerTest {

    /**
     * Robolectric resets this application, its shadows and ShadowLog before each test, so
     * installs, network state and logged reports don't carry over between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void reportsEachInstalledAppOnceADay() {
        // Two installed packages must give two values, "1" then "3", and the list comparison also
        // pins that order.
        install("com.facebook.katana");
        install("com.instagram.android");
        // Privacy is accepted before the event is posted, so this first AppReadyEvent already
        // reports.
        PrivacyHelper.setAccepted(true);
        SecureApplication.postEvent(new AppReadyEvent());
        assertEquals(List.of("1", "3"), reported());
        assertTrue(AppCore.getInstance().getPreferences().getLong("key_statistics_new_fb_sig_time", 0L) > 0L);

        // A second AppReadyEvent the same day must add nothing: the list is still the two first
        // values, not four.
        SecureApplication.postEvent(new AppReadyEvent());
        assertEquals(List.of("1", "3"), reported());
        // Some alarm must be pending afterwards; its time and target are not checked.
        assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
    }

    @Test
    public void reportsNoneInstalledAsZeroOnlyOncePrivacyIsAgreed() {
        // With privacy not yet accepted, AppReadyEvent must report nothing.
        SecureApplication.postEvent(new AppReadyEvent());
        assertEquals(List.of(), reported());
        PrivacyHelper.setAccepted(true);
        // PrivacyAcceptedEvent alone then triggers the report, and with no package installed the
        // single value is "0".
        SecureApplication.postEvent(new PrivacyAcceptedEvent());
        assertEquals(List.of("0"), reported());
    }

    @Test
    public void waitsForTheNetworkToComeUp() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Keeps the default connected network so it can be restored; setting null makes the device
        // offline.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        PrivacyHelper.setAccepted(true);
        SecureApplication.postEvent(new AppReadyEvent());
        assertEquals(List.of(), reported());

        shadowOf(cm).setActiveNetworkInfo(online);
        // The connectivity broadcast is delivered on the main looper, so the looper is idled
        // before checking; the held-back report then goes out once, as "0".
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("0"), reported());
    }

    /**
     * Collects the text after "value=" from each new_fb_sig entry, in log order. The trailing
     * space in the match keeps out keys that only start with new_fb_sig. The offset of 6 skips the
     * six characters of "value=", so "user=u event=new_fb_sig value=3" adds "3".
     */
    private static List<String> reported() {
        List<String> values = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatisticsManager")) {
            if (item.msg.contains("event=new_fb_sig ")) {
                values.add(item.msg.substring(item.msg.indexOf("value=") + 6));
            }
        }
        return values;
    }

    /**
     * A bare PackageInfo, with no ApplicationInfo, is enough for the shadow package manager to
     * list the package as installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
