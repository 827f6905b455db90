package io.society.ui.endpoint.creation.onboarding.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import io.society.AppStartRunner;
import io.society.R;
import io.society.SocietyApplication;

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
}
