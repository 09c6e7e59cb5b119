/*
 * Checks AppInfoUtil's answers against the Robolectric environment. These cover the test app's
 * identifiers and version, and the package and SIM-country checks after shadow setup. They also
 * cover the day count taken from the first-start time kept in AppCore's settings.
 */
package com.ralrobex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.ralrobex.core.AppCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInfoUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void describesTheAppAndItsSurroundings() {
        // These expected values come from the test environment and build, and are compared exactly
        // as strings or ints.
        assertEquals("200", AppInfoUtil.getUid(app));
        assertEquals("1.0", AppInfoUtil.getVersionName(app));
        assertEquals(1, AppInfoUtil.getVersionCode(app));
        assertEquals("1288", AppInfoUtil.getFixedId());

        // Installing only com.facebook.lite turns isFacebookInstalled true, while the Play Store
        // check stays false with nothing else installed.
        assertFalse(AppInfoUtil.isFacebookInstalled(app));
        PackageInfo lite = new PackageInfo();
        lite.packageName = "com.facebook.lite";
        shadowOf(app.getPackageManager()).installPackage(lite);
        assertTrue(AppInfoUtil.isFacebookInstalled(app));
        assertFalse(AppInfoUtil.isPlayStoreInstalled(app));

        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // The region check follows the SIM country ISO set on the shadow: "cn" gives true, "us"
        // false.
        shadowOf(telephony).setSimCountryIso("cn");
        assertTrue(AppInfoUtil.isChinaRegion(app));
        shadowOf(telephony).setSimCountryIso("us");
        assertFalse(AppInfoUtil.isChinaRegion(app));
    }

    @Test
    public void countsWholeDaysSinceTheSavedFirstStartAndAtLeastOne() {
        // Right after start no whole day has passed, and the result is raised to the minimum of 1.
        assertEquals(1, AppInfoUtil.getDaysSinceFirstStart());
        long now = System.currentTimeMillis();
        // Three days and one second back gives 3: only whole days count, so the extra second does
        // not make it 4.
        AppCore.getInstance().getSettings().putLong("key_first_start_app_time", now - 3 * 86400000L - 1000L);
        assertEquals(3, AppInfoUtil.getDaysSinceFirstStart());
        // A first start one day in the future gives a negative span, which is also raised to 1.
        AppCore.getInstance().getSettings().putLong("key_first_start_app_time", now + 86400000L);
        assertEquals(1, AppInfoUtil.getDaysSinceFirstStart());
    }
}
