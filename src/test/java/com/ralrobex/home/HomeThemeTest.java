/*
 * Checks that the main screen's first content view shows the text for the theme id saved in the
 * "settings" preferences. It shows classic when no id is saved and simple for the simple id, and
 * building the activity with an unknown id throws IllegalArgumentException.
 */
package com.ralrobex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrobex.core.Preferences;
import com.secure.R;
import com.secure.ui.activity.main.SecureMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeThemeTest {

    @Test
    public void theMainScreenTakesTheSavedThemeClassicByDefault() {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.home_classic), homeText());
        saveThemeId("com.security.cleanbooster.master.internal.simple");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.home_simple), homeText());
        saveThemeId("com.security.cleanbooster.master.internal.dark");
        assertThrows(IllegalArgumentException.class, this::homeText);
    }

    private String homeText() {
        // A fresh activity is built on each call, so each read sees the theme saved just before.
        Activity main = Robolectric.buildActivity(SecureMainActivity.class).setup().get();
        return ((TextView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    private static void saveThemeId(String id) {
        // commit() writes synchronously, so the value is stored before the next activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString(Preferences.KEY_THEME_ID, id).commit();
    }
}
