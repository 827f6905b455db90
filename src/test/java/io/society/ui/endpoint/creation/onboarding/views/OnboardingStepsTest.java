package io.society.ui.endpoint.creation.onboarding.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import app.databinding.OnboardingWelcomeBindingBase;
import app.navigation2.NavigationFragment;
import io.society.AppStartRunner;
import io.society.R;
import io.society.SocietyApplication;
import io.society.miviVia.android.sdk.ui.dialog.InformationDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The onboarding a fresh install opens (SplashStartTest): its steps as the user goes through them. */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class OnboardingStepsTest {

    private static NavHostFragment host(OnboardingActivity activity) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    @Test
    public void theWelcomeStepLeadsToTheTermsStep() {
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        NavHostFragment host = host(activity);
        assertEquals(R.id.onboardingWelcomeFragment, host.getNavController().getCurrentDestination().getId());

        activity.findViewById(R.id.btnSignUpWithVortex).performClick();
        host = host(activity);
        assertEquals(R.id.onboardingTOSFragment, host.getNavController().getCurrentDestination().getId());
        Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(String.valueOf(shown), shown instanceof OnboardingTOSFragment);
    }

    /** The welcome step's information icon explains the sign-up in a dialog; OK closes it on the welcome step. */
    @Test
    public void theWelcomeStepsInformationExplainsTheSignUp() {
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        NavigationFragment<?> welcome = (NavigationFragment<?>) host(activity).getChildFragmentManager().getPrimaryNavigationFragment();
        ((OnboardingWelcomeBindingBase) welcome.binding).logoImage.performClick();
        NavHostFragment host = host(activity);
        assertEquals(R.id.InformationDialog, host.getNavController().getCurrentDestination().getId());
        Dialog window = ((InformationDialog) host.getChildFragmentManager().getFragments().get(1)).requireDialog();
        assertEquals(activity.getString(R.string.information_sign_up_title),
                ((TextView) window.findViewById(R.id.tvTitle)).getText().toString());

        window.findViewById(R.id.btnPositive).performClick();
        assertEquals(R.id.onboardingWelcomeFragment, host(activity).getNavController().getCurrentDestination().getId());
        assertFalse(window.isShowing());
    }
}
