/*
 * Checks that Robolectric builds the application from the manifest as SecureApplication and that
 * its start-up has already run. By then AppCore reports ready and the AlarmScheduler instance
 * exists. A first-start time has also been saved, and the launcher intent resolves to
 * SplashActivity.
 */
package com.secure.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.ralrobex.alarm.AlarmScheduler;
import com.ralrobex.core.AppCore;
import com.ralrobex.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecureApplicationTest {

    @Test
    public void theManifestsApplicationStartsTheAppsParts() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SecureApplication);
        assertTrue(AppCore.getInstance().isReady());
        assertNotNull(AlarmScheduler.getInstance());
        assertTrue(AppCore.getInstance().getSettings().getLong("key_first_start_app_time", 0L) > 0L);
        // getLaunchIntentForPackage returns null when no launcher activity is declared, and the
        // next line then fails with a NullPointerException rather than an assertion.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
    }
}
