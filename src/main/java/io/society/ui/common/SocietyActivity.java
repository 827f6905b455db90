package io.society.ui.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;

import app.intent.SharedPrefs;

import app.ui2.SecurityCheckActivity;

import app.content.ThemeModeKt;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import logging.Logger2;

import kotlin.jvm.internal.Intrinsics;

public abstract class SocietyActivity extends SecurityCheckActivity {
    public SocietyActivity() {
    }

    public SocietyActivity(int layoutId) {
        super(layoutId);
    }

    public void onContentCreated() {};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onContentCreated runs only after super.onCreate returns, so subclasses see whatever the
        // parent set up there.
        onContentCreated();
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPrefs prefs = getPrefUtils();
        Intrinsics.checkNotNullParameter(prefs, "<this>");
        try {
            ThemeModeKt.ThemeMode currentTheme = ThemeModeKt.readThemeMode(prefs);
            // The stored mode is compared with the process-wide default, so resuming with an
            // unchanged mode makes no call and only logs.
            if (currentTheme.code != AppCompatDelegate.getDefaultNightMode()) {
                AppCompatDelegate.setDefaultNightMode(currentTheme.code);
            } else {
                if (Logger2.loggerCount() > 0) {
                    Logger2.log(null, "setThemeMode: Themes are the same don't change");
                }
            }
        } catch (Exception e) {
            // the current theme stays when the stored mode can't be read
        }
    }

    public final void hideSystemBars() {
        // Content is laid out behind the system bars before they are hidden.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        WindowInsetsControllerCompat controller;
        controller = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());

        // 7: status, navigation and caption bars
        controller.hide(7);
        // 2: bars show transiently on swipe
        controller.setSystemBarsBehavior(2);
    }

    /** The app's preferences (getPrefUtils), under the name the connection screens read. */
    public final SharedPrefs getPrefs() {
        return getPrefUtils();
    }

    /** Installs the screen's toolbar as its action bar. */
    public void setToolbar(androidx.appcompat.widget.Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /** Up navigation of the screens that host a navigation graph: it goes back as back does. */
    public final NavigationHandler navigationHandler = new NavigationHandler();

    public final class NavigationHandler {
        /** The graph's host pops its back stack; with nothing left the screen closes. */
        public void navigateBack() {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }
}
