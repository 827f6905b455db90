/*
 * Hosts every settings screen in a single container, starting from the root settings fragment. A
 * preference that names a fragment is opened through onPreferenceStartFragment and pushed onto the
 * back stack. As the SettingsActionListener, the activity lets fragments set the toolbar title and
 * post preference actions to the main thread. The toolbar's up button walks back through the stack
 * and, once the stack is empty, performs a normal back press.
 */
package io.society.ui.settings;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import actions.DelayedPreferenceAction;

import io.society.R;
import io.society.customviews.SocietyToolbar;
import io.society.ui.common.SocietyActivity;

import logging.Logger2;

import app.icons.SettingsActionListener;

import kotlin.Unit;

public final class SettingsActivity extends SocietyActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback, SettingsActionListener {
    public static final int REQUEST_CODE_NONE = 0;

    public SettingsActivity() {
        super(R.layout.settings_activity);
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller,
                     Preference pref) {

        // The preference's extras become the new fragment's arguments. The fragment class is
        // created by name through the manager's fragment factory.
        Bundle args = pref.getExtras();
        final Fragment fragment =
                getSupportFragmentManager().getFragmentFactory().
                        instantiate(getClassLoader(),
                                pref.getFragment());
        fragment.setArguments(args);
        fragment.setTargetFragment(caller, REQUEST_CODE_NONE);
        showFragment(fragment, "Pref");

        // Returning true tells the preference library the navigation was handled, so it starts no
        // transaction of its own.
        return true;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation; a recreated activity keeps its restored screens.
        if (savedInstanceState == null)
            showFragment(new RootSettingsFragment(), null);
    }


    public final void showFragment(Fragment fragment, String tag) {

        //Show the fragment
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tag parameter only names the back stack entry. The root screen is shown with a null
        // tag, so it is never added to the stack and cannot be popped.
        transaction.replace(R.id.settings_container, fragment, null);

        if (tag != null ) transaction.addToBackStack(tag);
        transaction.commit();
    }


    @Override
    public void onPreferenceAction(Preference preference, int action) {
        final Handler handler = new Handler(android.os.Looper.getMainLooper());
        // The action is posted to the main looper with a 1 ms delay, so it runs in a later message
        // and not inside the caller's lifecycle callback.
        handler.postDelayed(new DelayedPreferenceAction(preference, action), 1L);
    }

    @Override
    public void onValueSelected(String value) {
        SocietyToolbar toolbar = findViewById(R.id.toolbarSettings);
        // If either the toolbar or its title view is missing, the title is silently left
        // unchanged.
        AppCompatTextView tvTitle =
                toolbar == null ? null : toolbar.findViewById(R.id.tvToolbarTitle);
        if (tvTitle != null)
            tvTitle.setText(value);
    }

    @Override
    public void onContentCreated() {

        SocietyToolbar toolbar = findViewById(R.id.toolbarSettings);
        setSupportActionBar(toolbar);

        // Navigation icon: pop the back stack, or leave the screen when it is empty
        final SocietyToolbar toolbar1 =findViewById(R.id.toolbarSettings);
        toolbar1.setUpNavigationListener(() -> {
            // popBackStackImmediate returns false when nothing is on the stack, for example on the
            // root screen, which sends the press to the back dispatcher instead.
            if (getSupportFragmentManager().popBackStackImmediate()) {
                if (Logger2.getLevel() > 0)
                    Logger2.debug(null, "setToolbar: Popping back stack");
            } else {
                if (Logger2.getLevel() > 0)
                    Logger2.debug(null, "setToolbar: onBackPressed");
                getOnBackPressedDispatcher().onBackPressed();
            }
            // The navigation listener is a Kotlin function type returning Unit, so the lambda must
            // return Unit.INSTANCE.
            return Unit.INSTANCE;
        });
    }

}
