package app.content;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import app.intent.SharedPrefs;
import io.society.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The dark-mode setting is stored as the ThemeMode ordinal under theme_dark_mode_key.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class ThemeModeKtTest {

    @Test
    public void storedOrdinalSelectsTheThemeModeAndNoneMeansSystem() {
        Context context = ApplicationProvider.getApplicationContext();
        SharedPrefs prefs = new SharedPrefs(context, "theme_test", null);
        assertEquals(ThemeModeKt.ThemeMode.SYSTEM, ThemeModeKt.readThemeMode(prefs));

        prefs.put(context.getString(R.string.theme_dark_mode_key), 2, true);
        assertEquals(ThemeModeKt.ThemeMode.FORCE_DARK, ThemeModeKt.readThemeMode(prefs));
    }
}
